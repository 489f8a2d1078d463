/*
 * Replaces SoLoader's static entry points under Robolectric: both init overloads return at once,
 * and both loadLibrary overloads answer true without touching any library file. It applies only
 * where a test configuration lists it as a shadow.
 */
package com.bellatra.xintao;

import android.content.Context;
import com.facebook.soloader.SoLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric has no native libraries for Fresco: SoLoader loads nothing, so Fresco.initialize runs. */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    protected static boolean loadLibrary(String name) {
        return true;
    }

    @Implementation
    protected static boolean loadLibrary(String name, int flags) {
        return true;
    }
}
