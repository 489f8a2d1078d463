/*
 * Configures Glide app-wide through an annotated AppGlideModule that Glide's generated code picks
 * up.
 */
package com.bellatra.xintao.util.imageutil

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule
class MyAppGlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        // Every request defaults to RGB_565 decoding, two bytes per pixel without alpha, unless
        // its own options override it.
        builder.setDefaultRequestOptions(
            RequestOptions
                .formatOf(DecodeFormat.PREFER_RGB_565)
        )
    }

    /**
     * Returning false stops Glide from scanning the manifest for older-style modules.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
