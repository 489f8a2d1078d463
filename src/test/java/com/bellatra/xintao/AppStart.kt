/*
 * Runs the app end to end under Robolectric, with native graphics on a 360×800 dp screen. It
 * starts MallServer and launches the splash activity. It follows the intent that the splash starts
 * into HomeActivity, waits for the feed to fill, then lays out the window. Finally it prints the
 * non-blank texts and writes the drawn window as a PNG.
 */
package com.bellatra.xintao

import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import android.view.View
import com.bellatra.xintao.ui.activity.HomeActivity
import com.bellatra.xintao.ui.activity.SpalshActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: plays the device's part. Launches the app from its launcher activity against the mall
 * stand-in, prints the home screen's visible texts and saves it as target/home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class AppStart {
    @Test
    fun start() {
        println("mall stand-in at " + startMall())
        Robolectric.buildActivity(SpalshActivity::class.java).setup()
        // Peeking leaves the splash's started intent in the queue, so the next line can take it.
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().visible().get()
        val feed = home.findViewById<RecyclerView>(R.id.recycleView)
        waitFor { (feed.adapter?.itemCount ?: 0) > 1 }
        // Lets the pictures load from the stand-in before the screen is drawn.
        val settle = System.currentTimeMillis() + 3000
        waitFor { System.currentTimeMillis() > settle }
        val root = home.window.decorView
        // The decor view is measured and laid out again at its current size, so views filled
        // during the waits have their final bounds before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.width, root.height)
        println("---- screen ----")
        texts(root).filter { it.isNotBlank() }.forEach { println(it) }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/home.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("---- saved " + png.absolutePath + " ----")
    }
}
