package com.bellatra.xintao

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import mallstub.MallServer
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the mall stand-in once, on the port the build points Constants.MALL_API at. */
fun startMall(): String = MallServer.start(System.getProperty("mall.port", "18080").toInt())

/** Runs the main looper, while the stand-in answers on its own threads, until [done] holds. */
fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** The texts of the TextViews under [view] that show on the screen, depth first. */
fun texts(view: View): List<String> = when {
    !view.isShown || !onScreen(view) -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

private fun onScreen(v: View): Boolean {
    val at = IntArray(2)
    v.getLocationInWindow(at)
    return Rect(at[0], at[1], at[0] + v.width, at[1] + v.height).intersect(0, 0, v.rootView.width, v.rootView.height)
}
