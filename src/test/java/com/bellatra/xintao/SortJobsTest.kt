/*
 * Robolectric tests cover search, the category tab, the sorted product lists and the recent-search
 * history, each starting after setUp calls startMall. Screens are built with Robolectric and
 * driven by clicks. Results are read from started intents, which next pops, and from the
 * ProductSelectAdapter data through ids. list builds a list screen and waits for its first page,
 * and tabs checks the order and price arrow after each sort tab tap. classify_fallback runs the
 * category tab inside mallDown to check the retry row and the server-error toast.
 */
package com.bellatra.xintao

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.bellatra.xintao.adapter.ProductSelectAdapter
import com.bellatra.xintao.base.Constants
import com.bellatra.xintao.model.SortBean
import com.bellatra.xintao.ui.activity.HomeActivity
import com.bellatra.xintao.ui.activity.SearchActivity
import com.bellatra.xintao.ui.activity.SortListActivity
import com.bellatra.xintao.ui.activity.TypeListActivity
import com.bellatra.xintao.util.CacheSp
import com.bellatra.xintao.widget.taglayout.TagLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SortJobsTest {
    @Before
    fun setUp() {
        startMall()
    }

    /**
     * Pops the oldest recorded started intent, or null when none remain; recent_searches drains
     * them this way.
     */
    private fun next(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    private fun rv(a: Activity, id: Int): RecyclerView = a.findViewById(id)

    /**
     * Ids come from the adapter's data in order, not from bound rows, so items not laid out are
     * included.
     */
    private fun ids(a: Activity) = (rv(a, R.id.recycleView).adapter as ProductSelectAdapter).data.map { it.itemid }

    private fun tags(a: Activity): List<String> {
        // Idles first so tag views added by posted work exist before their texts are read.
        shadowOf(Looper.getMainLooper()).idle()
        return texts(a.findViewById<TagLayout>(R.id.tagLayout))
    }

    private fun home(tab: Int): Activity {
        val a = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        a.findViewById<View>(tab).performClick()
        return a
    }

    /**
     * Intent for TypeListActivity with type 1, whose lists j7 and sort_tabs compare.
     */
    private fun type1() = Intent().putExtra("type", 1).putExtra("title", "今日上新")

    private fun search(): Activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()

    /**
     * Waits until the adapter holds items, so callers see the first page.
     */
    private fun <T : Activity> list(c: Class<T>, i: Intent): Activity {
        val a = Robolectric.buildActivity(c, i).setup().get()
        waitFor { ids(a).isNotEmpty() }
        return a
    }


    @Test
    fun j5_search() {
        home(R.id.tvMain).findViewById<View>(R.id.tvSearch).performClick()
        val s = Robolectric.buildActivity(SearchActivity::class.java, next()).setup().get()
        val cancel = s.findViewById<TextView>(R.id.cancelTv)
        // Typed text turns the cancel button into 搜索; tapping it searches, puts the term first
        // among the recent tags, restores 取消 and starts SortListActivity.
        s.findViewById<EditText>(R.id.searchEt).setText("T恤")
        assertEquals("搜索", cancel.text)
        cancel.performClick()
        assertEquals("取消", cancel.text)
        assertEquals("T恤", tags(s)[0])
        assertEquals(listOf("102", "107", "201", "801"), ids(list(SortListActivity::class.java, next()!!)))
    }

    @Test
    fun j6_category() {
        val h = home(R.id.tvSort)
        val left = rv(h, R.id.recycleViewClassify)
        val right = rv(h, R.id.recycleViewItem)
        waitFor { right.childCount > 0 }
        // The left column lists top categories and the right their groups; the marker shows on
        // left row 0 at first.
        assertEquals(listOf("女装", "男装"), texts(left).take(2))
        assertEquals(listOf("上装", "T恤"), texts(right).take(2))
        val mark = { n: Int -> row(left, n).findViewById<View>(R.id.view_classfiy_btn).visibility }
        assertEquals(View.VISIBLE, mark(0))
        // Selecting left row 7 moves the marker and reloads the right column, whose first group
        // becomes 手机数码.
        row(left, 7).performClick()
        waitFor { texts(right).firstOrNull() == "手机数码" }
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), listOf(mark(0), mark(7)))
        // Each right row holds its own grid; tapping its first cell starts a list titled with that
        // cell, 手机.
        val grid = row(right, 0).findViewById<RecyclerView>(R.id.item_rv)
        waitFor { grid.childCount > 0 }
        row(grid, 0).performClick()
        val i = started()!!
        assertEquals("手机", i.getStringExtra("title"))
        assertEquals(listOf("1201", "1205", "1208"), ids(list(SortListActivity::class.java, i)))
        h.findViewById<View>(R.id.tvSearch).performClick()
        assertEquals(SearchActivity::class.java.name, next()!!.component!!.className)
    }

    @Test
    fun j7_sorted_lists() {
        // Same checks for TypeListActivity with type 1 and SortListActivity titled 女.
        for (a in listOf(list(TypeListActivity::class.java, type1()), list(SortListActivity::class.java, Intent().putExtra("title", "女")))) {
            val first = ids(a)
            assertEquals(10, first.size)
            // Scrolling to row 9 of the ten-item first page loads more; the first ten stay in
            // place and no id repeats.
            rv(a, R.id.recycleView).scrollToPosition(9)
            waitFor { ids(a).size > 10 }
            assertEquals(first, ids(a).take(10))
            assertEquals(ids(a).size, ids(a).toSet().size)
            rv(a, R.id.recycleView).scrollToPosition(0)
            // Back at the top and idled, so the refresh starts from row 0.
            shadowOf(Looper.getMainLooper()).idle()
            // rows scrolled into view while the refresh is out are not bound from the emptied list
            pull(a.findViewById(R.id.swipeRefreshLayout)) { rv(a, R.id.recycleView).scrollBy(0, 1000) }
            // After the refresh only the first page is loaded again, equal to the original one.
            waitFor { ids(a).isNotEmpty() }
            assertEquals(first, ids(a))
        }
    }

    @Test
    fun recent_searches() {
        var s = search()
        // Starts from an empty history.
        s.findViewById<View>(R.id.ivCleanRecent).performClick()
        val et = s.findViewById<EditText>(R.id.searchEt)
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("搜索不允许空", toast())
        // Eleven searches k1 to k11, then k5 again: k5 moves to the front instead of repeating,
        // and the list stops at ten, dropping k1, the oldest.
        for (k in 1..11) {
            et.setText("k$k")
            et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        et.setText("k5")
        s.findViewById<View>(R.id.cancelTv).performClick()
        val want = listOf("k5", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2")
        assertEquals(want, tags(s))
        // A new SearchActivity shows the same list, so the history outlives the activity.
        s = search()
        assertEquals(want, tags(s))
        // Drains recorded starts so the next call returns the tag tap's intent.
        while (next() != null) {}
        // Tag 2 is k10; tapping it searches k10 and moves it to the front.
        s.findViewById<TagLayout>(R.id.tagLayout).getChildAt(2).performClick()
        assertEquals("k10", next()!!.getStringExtra("title"))
        assertEquals("k10", tags(s)[0])
        s.findViewById<View>(R.id.ivCleanRecent).performClick()
        assertEquals(listOf<String>(), tags(search()))
    }

    @Test
    fun sort_tabs() {
        // Price order of the first page, expected after the first and third price taps, both
        // showing the red up arrow.
        val price = listOf("1208", "801", "403", "201", "1304", "112", "1101", "106", "103", "302")
        tabs(list(TypeListActivity::class.java, type1()), listOf(
                listOf("1208", "1101", "201", "403", "601", "104", "801", "1304", "1003", "101"), price,
                listOf("1201", "204", "601", "101", "501", "104", "103", "302", "1003", "106"), price,
                listOf("101", "103", "104", "106", "112", "201", "204", "302", "403", "501")))
        tabs(list(SortListActivity::class.java, Intent().putExtra("title", "T恤")), listOf(listOf("107", "201", "102", "801"),
                listOf("107", "801", "102", "201"), listOf("201", "102", "801", "107"), listOf("107", "801", "102", "201"),
                listOf("102", "107", "201", "801")))
        // a tab tapped before the last one's answer came: only its own order is listed
        val t = list(TypeListActivity::class.java, type1())
        // Sales and then price tapped back to back; after a one-second wait the list holds only
        // the price order, so the sales answer is not applied.
        t.findViewById<View>(R.id.tab_sales).performClick()
        t.findViewById<View>(R.id.tab_price).performClick()
        val settle = System.currentTimeMillis() + 1000
        waitFor { System.currentTimeMillis() > settle }
        assertEquals(price, ids(t))
        // a row first bound to an item without sales shows the label again for one with sales
        val adapter = rv(t, R.id.recycleView).adapter as ProductSelectAdapter
        // Binding one holder first to an item whose itemsale is null and then to item 1 checks
        // that the sale view is shown again on rebind.
        val row = adapter.createViewHolder(rv(t, R.id.recycleView), 0)
        adapter.data[0].itemsale = null
        adapter.bindViewHolder(row, 0)
        adapter.bindViewHolder(row, 1)
        assertEquals(View.VISIBLE, row.getView<View>(R.id.sale).visibility)
    }

    // 销量, 价格 three times, 综合: each tap lists the first page anew in its order, the price arrow following
    private fun tabs(a: Activity, orders: List<List<String>>) {
        // Price arrow after each of the five taps: plain down after sales, red up, red down and
        // red up on the price taps, and plain down again after 综合.
        val arrows = listOf(R.mipmap.ic_down, R.mipmap.ic_up_red, R.mipmap.ic_down_red, R.mipmap.ic_up_red, R.mipmap.ic_down)
        val price = a.findViewById<TextView>(R.id.tab_price)
        for ((n, tab) in listOf(R.id.tab_sales, R.id.tab_price, R.id.tab_price, R.id.tab_price, R.id.tab_normal).withIndex()) {
            a.findViewById<View>(tab).performClick()
            waitFor { ids(a).isNotEmpty() }
            assertEquals(orders[n], ids(a).take(10))
            // compoundDrawables[2] is the right-hand drawable; its resource id tells which arrow
            // is shown.
            assertEquals(arrows[n], shadowOf(price.compoundDrawables[2]).createdFromResId)
        }
    }

    @Test
    fun classify_fallback() {
        CacheSp.keep(null, SortBean::class.java, "")
        lateinit var h: Activity
        // With the tab opened inside mallDown, the load fails and the retry row appears.
        mallDown {
            h = home(R.id.tvSort)
            waitFor { bad(h) != null }
        }
        // Tapping retry after mallDown ends loads the groups and removes the retry row.
        bad(h)!!.performClick()
        waitFor { rv(h, R.id.recycleViewItem).childCount > 0 }
        assertNull(bad(h))
        // A failure after a successful load shows the server-error toast and still lists
        // categories, 女装 and 男装 first.
        mallDown {
            val c = home(R.id.tvSort)
            waitFor { rv(c, R.id.recycleViewItem).childCount > 0 }
            assertEquals(Constants.MSG_SERVER_ERROR, toast())
            assertEquals(listOf("女装", "男装"), texts(rv(c, R.id.recycleViewClassify)).take(2))
        }
    }

    /**
     * Finds a view showing the retry message and returns its parent, the row that takes the retry
     * click; null when the message is not shown.
     */
    private fun bad(a: Activity): View? {
        val found = ArrayList<View>()
        a.window.decorView.findViewsWithText(found, "网络连接异常，点击重试", View.FIND_VIEWS_WITH_TEXT)
        return found.firstOrNull()?.parent as View?
    }
}
