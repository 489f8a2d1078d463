package com.bellatra.xintao

import android.app.ActivityThread
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.http.ApiManager
import com.bellatra.xintao.http.SortApi
import mallstub.MallServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import retrofit2.Retrofit
import java.net.ServerSocket
import java.time.Duration

/** Starts the mall stand-in once, on the port the build points Constants.MALL_API at. */
fun startMall(): String = MallServer.start(System.getProperty("mall.port", "18080").toInt())

/** Runs the main looper, while the stand-in answers on its own threads, until [done] holds. */
fun waitFor(timeoutMs: Long = 20000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** The view of the row shown at [pos] in [rv]. */
fun row(rv: RecyclerView, pos: Int): View = rv.findViewHolderForAdapterPosition(pos)!!.itemView

/** The text of the latest toast: ToastCompat shows it in a view of its own. */
fun toast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

/** The next activity started, by this test's application or through Base.app(), which keeps the first test's one. */
fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        ?: ReflectionHelpers.callInstanceMethod(shadowOf(ReflectionHelpers.getField<ActivityThread>(
                Base.app().baseContext, "mMainThread").instrumentation), "getNextStartedActivity")

/** What a pull-down ends in, once the spinner shows (its animation never ends here): the refresh, until it stops; [during] runs before the answer comes. */
fun pull(swipe: SwipeRefreshLayout, during: () -> Unit = {}) {
    swipe.isRefreshing = true
    ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()
    during()
    waitFor { !swipe.isRefreshing }
}

/** The app's mall requests go to a port nothing listens on while [block] runs. */
fun mallDown(block: () -> Unit) {
    ApiManager.createMallService(SortApi::class.java)
    val f = ApiManager::class.java.getDeclaredField("mRetrofitMall").apply { isAccessible = true }
    val up = f.get(null) as Retrofit
    val port = ServerSocket(0).use { it.localPort }
    f.set(null, up.newBuilder().baseUrl("http://127.0.0.1:$port/rest/").build())
    try {
        block()
    } finally {
        f.set(null, up)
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
