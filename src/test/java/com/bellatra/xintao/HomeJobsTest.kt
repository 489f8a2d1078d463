/*
 * Robolectric checks of the home side of the app against the data in MallServer.db. They cover
 * splash timing and back-to-exit, the update dialog, and the home feed with its banner, today list
 * and shortcuts. They also cover channel tabs, banner lists, and the select, fast-buy and
 * hot-goods lists. Most tests wait for lists to fill and compare their item ids with the server's
 * products. Tests that change db fields restore them in finally. pageAll reads the adapter's
 * private loadEnd flag by reflection to tell when paging has ended.
 */
package com.bellatra.xintao

import android.content.Intent
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bellatra.xintao.base.Constants
import com.bellatra.xintao.model.DbBean
import com.bellatra.xintao.model.HotList
import com.bellatra.xintao.ui.activity.*
import com.bellatra.xintao.ui.fragment.MainFragment
import com.bellatra.xintao.util.CacheSp
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonParser
import com.stx.xhb.xbanner.XBanner
import mallstub.MallServer
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class HomeJobsTest {
    /**
     * The shared server data; tests read it for expected ids, and some swap fields for a while.
     */
    private val db = MallServer.db

    @Before
    fun setUp() {
        startMall()
    }

    /**
     * Advances the main looper's clock and runs the delayed work due in that time, so timed
     * behaviour is checked without real waiting.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Rows are either DbBean or hot-list item beans; any other row type fails the cast.
     */
    private fun ids(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).data.map {
        if (it is DbBean) it.itemid else (it as HotList.DataBean.ItemDataBean).itemid
    }

    // Scrolls to the end until the adapter's load-more has ended
    private fun pageAll(rv: RecyclerView) {
        val a = rv.adapter as BaseQuickAdapter<*, *>
        // loadEnd is private in BaseQuickAdapter, so it is read by reflection.
        val end = BaseQuickAdapter::class.java.getDeclaredField("loadEnd").apply { isAccessible = true }
        waitFor {
            // Each poll scrolls to the last item again, so the adapter can ask for the next page
            // until loadEnd turns true.
            rv.scrollToPosition(a.itemCount - 1)
            end.getBoolean(a)
        }
    }

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().visible().get()

    /**
     * Returns the home pager's MainFragment; first throws if it is not attached yet.
     */
    private fun main(home: HomeActivity) = home.supportFragmentManager.fragments.first { it is MainFragment }

    // The list of page pos of a FragmentPagerAdapter, once its first rows came
    private fun list(fm: FragmentManager, pos: Int): RecyclerView {
        lateinit var rv: RecyclerView
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
        // fragment is found by that tag. The wait also needs an adapter with at least one id.
        waitFor { fm.findFragmentByTag("android:switcher:${R.id.viewPager}:$pos")?.view?.also { rv = it.findViewById(R.id.recycleView) } != null && rv.adapter != null && ids(rv).isNotEmpty() }
        return rv
    }

    /**
     * Returns the fragment tagged "DIALOG", or null when there is none.
     */
    private fun dialog(home: HomeActivity) = home.supportFragmentManager.findFragmentByTag("DIALOG") as DialogFragment?

    private fun cidIds(cid: Int) = db.products.filter { it.get("cid").asInt == cid }.map { it.get("itemid").asString }

    @Test
    fun j1_start() {
        CacheSp.putString(Constants.USER_NAME, "")
        // Running the application's onCreate again with an empty name makes it store a generated
        // name that starts with User_.
        RuntimeEnvironment.getApplication().onCreate()
        assertTrue(CacheSp.getString(Constants.USER_NAME)!!.startsWith("User_"))
        val splash = Robolectric.buildActivity(SpalshActivity::class.java).setup().get()
        // After 1.9 s of looper time nothing has started. 0.2 s more passes the splash delay, and
        // HomeActivity is started.
        idle(1900)
        assertNull(started())
        idle(200)
        val intent = started()!!
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)
        assertTrue(splash.isFinishing)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().visible().get()
        // These are the bottom bar labels in order; clicking each tab below must move the pager to
        // the same index.
        assertEquals(listOf("首页", "分类", "排行", "我的"), texts(home.findViewById(R.id.bottomView)))
        val pager = home.findViewById<ViewPager>(R.id.viewPager)
        listOf(R.id.tvMain, R.id.tvSort, R.id.tvCollect, R.id.tvMine).forEachIndexed { i, id ->
            home.findViewById<View>(id).performClick()
            assertEquals(i, pager.currentItem)
        }
        // The first back press only shows the exit hint. After 2 s the hint has lapsed, so the
        // next press warns again. An immediate third press then finishes the activity.
        home.onBackPressed()
        assertEquals("再按一次退出", toast())
        idle(2000)
        home.onBackPressed()
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
        // leaving the splash before its 2 s are up opens nothing
        val left = Robolectric.buildActivity(SpalshActivity::class.java).setup()
        left.get().onBackPressed()
        // Destroying the splash before its delay must drop the pending start; 2.1 s of looper time
        // would otherwise fire it.
        left.pause().stop().destroy()
        idle(2100)
        assertNull(started())
    }

    @Test
    fun j2_update_check() {
        // db.upgrade is shared, so the version is restored in finally even if an assertion fails.
        val up = db.upgrade
        try {
            // A version newer than the app's 1.0.1 makes the home screen show the dialog.
            up.newVersion = "1.0.2"
            val home = home()
            // The dialog's views are filled only once its data arrives, so the wait is on the log
            // text and not on the fragment existing.
            waitFor { dialog(home)?.view?.findViewById<TextView>(R.id.tv_log)?.text?.isNotEmpty() == true }
            val d = dialog(home)!!
            assertEquals(listOf("发现新版本", "新版本：V1.0.2", "大小：12.5M", "修复已知问题", "以后再说", "立即更新"), texts(d.view!!))
            assertTrue(d.isCancelable)
            // The update button opens db.upgrade's apk URL through an ACTION_VIEW intent.
            d.view!!.findViewById<View>(R.id.btn_update).performClick()
            val i = started()!!
            assertEquals(Intent.ACTION_VIEW, i.action)
            assertEquals(up.apkFileUrl, i.dataString)
        } finally {
            up.newVersion = "1.0.1"
        }
    }

    @Test
    fun j3_home_feed() {
        val home = home()
        val feed = home.findViewById<RecyclerView>(R.id.recycleView)
        // The feed's first page holds 10 items.
        waitFor { ids(feed).size == 10 }
        val banner = home.findViewById<XBanner>(R.id.xbanner)
        // The XBanner's first child is its ViewPager, whose page count must equal the number of
        // subjects.
        waitFor { (banner.getChildAt(0) as ViewPager).adapter?.count == db.subjects.size }
        val today = home.findViewById<RecyclerView>(R.id.recycleTodayBuy)
        waitFor { today.adapter?.itemCount == db.worth.size }
        assertEquals(db.worth, ids(today))
        val sort = home.findViewById<RecyclerView>(R.id.recycleSrot)
        // Each of the eight shortcuts opens TypeListActivity with a title from Constants.homeList
        // and a type. Positions 0–4 give types 1–5, then 5 gives 8, 6 gives 9 and 7 gives 7.
        val types = (0 until 8).map {
            sort.findViewHolderForAdapterPosition(it)!!.itemView.performClick()
            val i = started()!!
            assertEquals(TypeListActivity::class.java.name, i.component!!.className)
            assertEquals(Constants.homeList[it], i.getStringExtra("title"))
            i.getIntExtra("type", 0)
        }
        assertEquals(listOf(1, 2, 3, 4, 5, 8, 9, 7), types)
        mapOf(R.id.select to SelectActivity::class.java, R.id.quick to FastBuyActivity::class.java, R.id.good to HotGoodActivity::class.java).forEach { (id, c) ->
            home.findViewById<View>(id).performClick()
            assertEquals(c.name, started()!!.component!!.className)
        }
        // After all pages load, the feed holds every product in server order.
        pageAll(feed)
        assertEquals(db.products.map { it.get("itemid").asString }, ids(feed))
        val top = home.findViewById<View>(R.id.ivProductTop)
        assertEquals(View.VISIBLE, top.visibility)
        // The back-to-top button shows after paging; clicking it scrolls up, and 100 ms later it
        // is hidden.
        top.performClick()
        idle(100)
        assertEquals(View.GONE, top.visibility)
        // rows scrolled into view while the refresh is out are not bound from the emptied list
        pull(home.findViewById(R.id.swipeRefreshLayout)) { feed.scrollBy(0, 3000) }
        // After the refresh only the first page of 10 items remains.
        assertEquals(db.products.take(10).map { it.get("itemid").asString }, ids(feed))
    }

    @Test
    fun j4_channels() {
        val home = home()
        val pager = main(home).view!!.findViewById<ViewPager>(R.id.viewPager)
        (home.findViewById<TabLayout>(R.id.tabLayout).getChildAt(0) as ViewGroup).getChildAt(14).performClick()
        // Tab 14's page must hold exactly the products of cid 15.
        assertEquals(cidIds(15), ids(list(main(home).childFragmentManager, 14)))
        for (pos in listOf(0, 15)) {
            // imgMore opens the channel popup; Robolectric keeps the latest popup, so its grid can
            // be read.
            home.findViewById<View>(R.id.imgMore).performClick()
            val pw = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            val grid = pw.contentView.findViewById<RecyclerView>(R.id.recyclerView)
            // 600 ms of looper time lets the grid lay out its items before they are read.
            idle(600)
            assertEquals(Constants.titleList, (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.text).text.toString() })
            // Picking a channel closes the popup and moves the pager to that position; positions 0
            // and 15 are tried.
            grid.getChildAt(pos).performClick()
            assertFalse(pw.isShowing)
            assertEquals(pos, pager.currentItem)
        }
        assertEquals(cidIds(16), ids(list(main(home).childFragmentManager, 15)))
    }

    @Test
    fun j8_banner_list() {
        val home = home()
        val pager = home.findViewById<XBanner>(R.id.xbanner).getChildAt(0) as ViewPager
        waitFor { pager.adapter?.count == db.subjects.size }
        // With banner page 1 selected, clicking its view opens BannerListActivity with subject id
        // "2".
        pager.currentItem = 1
        idle(100)
        pager.getChildAt(1).performClick()
        val i = started()!!
        assertEquals("2", i.getStringExtra("id"))
        val list = Robolectric.buildActivity(BannerListActivity::class.java, i).setup().visible().get()
        assertTrue(texts(list.findViewById(R.id.titleBar)).contains("数码好物节"))
        val rv = list.findViewById<RecyclerView>(R.id.recycleView)
        waitFor { ids(rv).isNotEmpty() }
        // The list shows exactly that subject's item ids, in order.
        assertEquals(db.subjects[1].get("items").asJsonArray.map { it.asString }, ids(rv))
    }

    @Test
    fun j9_select() {
        val a = Robolectric.buildActivity(SelectActivity::class.java).setup().visible().get()
        val rv = a.findViewById<RecyclerView>(R.id.recycleView)
        waitFor { ids(rv).size == 10 }
        pageAll(rv)
        assertEquals(db.select, ids(rv))
    }

    @Test
    fun j10_fast_buy() {
        val a = Robolectric.buildActivity(FastBuyActivity::class.java).setup().visible().get()
        val pager = a.findViewById<ViewPager>(R.id.viewPager)
        // There are five hourly slots. The loop below expects slot i to hold the products whose
        // hour is 6 + i, so "0:00" holds hour 6.
        assertEquals(listOf("0:00", "10:00", "12:00", "15:00", "20:00"), (0 until 5).map { pager.adapter!!.getPageTitle(it).toString() })
        for (i in 0 until 5) {
            pager.currentItem = i
            // Selecting a slot creates its page fragment; list() then waits for its rows.
            val rv = list(a.supportFragmentManager, i)
            pageAll(rv)
            assertEquals(db.products.filter { it.get("hour")?.asInt == 6 + i }.map { it.get("itemid").asString }, ids(rv))
        }
        // a slot whose page fails to load ends that load: the empty view shows
        mallDown {
            val b = Robolectric.buildActivity(FastBuyActivity::class.java).setup().visible().get()
            val pos = b.findViewById<ViewPager>(R.id.viewPager).currentItem
            // Only the current page is checked; the only text in its list must be the empty
            // view's.
            waitFor { b.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$pos")?.view?.let { texts(it.findViewById(R.id.recycleView)) } == listOf("暂无数据") }
        }
    }

    @Test
    fun j11_hot_goods() {
        val a = Robolectric.buildActivity(HotGoodActivity::class.java).setup().visible().get()
        val rv = a.findViewById<RecyclerView>(R.id.recycleView)
        waitFor { ids(rv).isNotEmpty() }
        pageAll(rv)
        assertEquals(listOf("101", "104", "108", "1202", "1203", "1208", "401", "402", "404", "1101", "1102", "1104", "601", "1602", "1603", "701"), ids(rv))
    }

    @Test
    fun paging_sends_min_id_ends_on_code_0_and_refresh_restarts_from_1() {
        val home = home()
        // Page 1 of the channel pager lists cid 1.
        main(home).view!!.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val rv = list(main(home).childFragmentManager, 1)
        pageAll(rv)
        assertEquals(cidIds(1), ids(rv))
        // Back at the top, a pull to refresh while scrolling must restart from the first page and
        // leave 10 ids.
        rv.scrollToPosition(0)
        idle(100)
        pull(rv.parent as SwipeRefreshLayout) { rv.scrollBy(0, 1000) }
        assertEquals(cidIds(1).take(10), ids(rv))
    }

    @Test
    fun update_dialog_only_when_newer_and_forced_one_cannot_be_closed() {
        val up = db.upgrade
        // With the default version no dialog appears, even 300 ms after the feed has arrived.
        val same = home()
        waitFor { ids(same.findViewById(R.id.recycleView)).isNotEmpty() }
        idle(300)
        assertNull(dialog(same))
        try {
            up.newVersion = "1.1"
            // A forced update makes the dialog non-cancelable and hides the close button, so back
            // leaves it showing.
            up.isForce = true
            val home = home()
            waitFor { dialog(home)?.view?.findViewById<TextView>(R.id.tv_version)?.text == "新版本：V1.1" }
            val d = dialog(home)!!
            assertFalse(d.isCancelable)
            assertEquals(View.GONE, d.view!!.findViewById<View>(R.id.btn_close).visibility)
            // The back press goes to the dialog itself, which honours its cancelable flag.
            d.dialog!!.onBackPressed()
            assertTrue(d.dialog!!.isShowing)
        } finally {
            up.newVersion = "1.0.1"
            up.isForce = false
        }
    }

    @Test
    fun channel_tabs_map_position_to_index_list_cid() {
        val home = home()
        val tabs = home.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(Constants.titleList, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Position 0 is skipped. Every other tab must start with the first 10 products of the cid
        // at Constants.indexList[pos].
        for (pos in 1 until tabs.tabCount) {
            tabs.getTabAt(pos)!!.select()
            assertEquals(cidIds(Constants.indexList[pos]).take(10), ids(list(main(home).childFragmentManager, pos)).take(10))
        }
    }

    @Test
    fun hot_goods_page_left_empty_by_the_filter_shows_empty_view() {
        val hot = db.hot
        try {
            // Each item lacks a field the hot list needs, a picture or a coupon amount, so the
            // filter drops both and the page ends empty.
            db.hot = listOf(JsonParser.parseString("""{"item_data":[{"itemid":"101","itempic":null},{"itemid":"102","couponmoney":null}]}""").asJsonObject)
            val a = Robolectric.buildActivity(HotGoodActivity::class.java).setup().visible().get()
            val rv = a.findViewById<RecyclerView>(R.id.recycleView)
            waitFor { texts(rv) == listOf("暂无数据") }
            // The empty view comes without any data rows.
            assertEquals(emptyList<String>(), ids(rv))
        } finally {
            db.hot = hot
        }
    }

    @Test
    fun select_shows_empty_view_without_rows_and_toast_on_server_error() {
        val select = db.select
        try {
            db.select = listOf()
            val a = Robolectric.buildActivity(SelectActivity::class.java).setup().visible().get()
            waitFor { texts(a.findViewById(R.id.recycleView)) == listOf("暂无数据") }
            // A select list of only "0" makes the activity show the server-error toast instead of
            // rows.
            db.select = listOf("0")
            Robolectric.buildActivity(SelectActivity::class.java).setup().visible()
            waitFor { toast() == Constants.MSG_SERVER_ERROR }
        } finally {
            db.select = select
        }
    }
}
