/*
 * Robolectric tests drive the product detail, collection and footprint screens against the address
 * setUp gets from startMall and against the Room database reached through AppDataBaseHelper. setUp
 * empties both saved-product tables before each test. seed then inserts products numbered 1 to n
 * into collections and browse records alike, so list contents are predictable. Database calls go
 * through bg, which runs them on another thread and joins it, while screen steps run on the test
 * thread and idle the main looper after clicks. listJob holds the steps the collection and
 * footprint screens share, and each caller passes its own count query.
 */
package com.bellatra.xintao

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bellatra.xintao.adapter.ProductDetailAdapter
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.db.AppDataBaseHelper
import com.bellatra.xintao.db.BrowseRecord
import com.bellatra.xintao.db.Collection
import com.bellatra.xintao.model.DbBean
import com.bellatra.xintao.ui.activity.CollectionActivity
import com.bellatra.xintao.ui.activity.FootActivity
import com.bellatra.xintao.ui.activity.HomeActivity
import com.bellatra.xintao.ui.activity.ProductDetailActivity
import com.bellatra.xintao.ui.activity.SelectActivity
import com.bellatra.xintao.ui.fragment.CollectFragment
import com.bellatra.xintao.widget.ProductHeaderLayout
import com.bellatra.xintao.widget.TitleBar
import com.google.gson.Gson
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ProductJobsTest {
    /**
     * Read through a getter so each use asks RuntimeEnvironment for the application of the test
     * now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Looked up on each access with Base.app() as context; every use in this class goes through
     * bg.
     */
    private val db get() = AppDataBaseHelper.getInstance(Base.app())
    /**
     * Address string from startMall; expected coupon, item and image links are built by appending
     * paths to it, with the http scheme swapped for taobao for the app link.
     */
    private var mall = ""

    @Before
    fun setUp() {
        mall = startMall()
        // Deletes everything currently stored, read with blockingGet inside bg, so each test
        // starts with empty collection and record tables whatever earlier tests left.
        bg {
            db.deleteCollections(ArrayList(db.getAllCollection().blockingGet()))
            db.deleteRecords(ArrayList(db.getAllRecord().blockingGet()))
        }
    }

    /** Room refuses the main thread, which is the test's. */
    private fun <T> bg(f: () -> T): T {
        // Holds whatever f returns; join makes the write visible to the test thread before it is
        // read.
        var r: Any? = null
        // start then join blocks the caller until f finishes, so results come back synchronously;
        // an exception in f stays on that thread and leaves r null.
        Thread { r = f() }.apply { start(); join() }
        @Suppress("UNCHECKED_CAST") return r as T
    }

    /**
     * Serialises a DbBean whose itemid is i and short title is "p" plus i, so 3 gives id "3" and
     * title "p3"; the row titles asserted later come from this.
     */
    private fun json(i: Int) = Gson().toJson(DbBean().apply { itemid = "$i"; itemshorttitle = "p$i" })

    /**
     * Inserts ids 1 to n in ascending order, so product n is the newest: after seed(12) a
     * newest-first list starts with p12.
     */
    private fun seed(n: Int) = bg {
        for (i in 1..n) {
            // Each product goes into both tables with the same id and JSON, so the collection and
            // footprint screens see the same data.
            db.insertCollection(Collection().apply { product_id = "$i"; product = json(i) })
            db.insertRecord(BrowseRecord().apply { product_id = "$i"; product = json(i) })
        }
    }

    /**
     * Depth-first search that checks v before its children, in child order, and returns the first
     * view of class c; null when nothing under v matches.
     */
    private fun <T : View> find(v: View, c: Class<T>): T? = if (c.isInstance(v)) c.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).mapNotNull { find(g.getChildAt(it), c) }.firstOrNull() }

    /**
     * Text of the title view in the row at pos.
     */
    private fun title(rv: RecyclerView, pos: Int) = row(rv, pos).findViewById<TextView>(R.id.title).text.toString()

    /**
     * A null intent gives a default launch; setup takes the activity through create, start and
     * resume before it is returned.
     */
    private fun start(c: Class<out Activity>, i: Intent? = null): Activity = Robolectric.buildActivity(c, i).setup().get()

    /**
     * Launches the detail directly with the product_id extra, the same extra the list screens put
     * on their intents.
     */
    private fun detail(id: String): Activity =
        detail(Intent(app, ProductDetailActivity::class.java).putExtra("product_id", id))

    /** Opens the detail and waits for both the high data (detail button) and the header. */
    private fun detail(i: Intent) = start(ProductDetailActivity::class.java, i).also { pd ->
        waitFor { pd.findViewById<View>(R.id.detail).isShown && find(pd.window.decorView, ProductHeaderLayout::class.java) != null }
    }

    /**
     * Reaches a screen the way a user does: opens home, switches to the Mine tab, taps the entry
     * with the given id, checks that the recorded intent targets c, and then launches c with that
     * intent.
     */
    private fun fromMine(id: Int, c: Class<out Activity>): Activity {
        val home = start(HomeActivity::class.java)
        home.findViewById<View>(R.id.tvMine).performClick()
        // Runs the work the tab click posted to the main looper before the entry is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(id).performClick()
        val i = shadowOf(app).nextStartedActivity
        assertEquals(c.name, i.component!!.className)
        return start(c, i)
    }

    /**
     * Idling after the click lets handlers the click posted run before the caller asserts.
     */
    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits until the list shows [n] rows again after a reload. */
    private fun shows(rv: RecyclerView, n: Int, also: () -> Boolean = { true }) {
        // itemCount must equal n exactly, so a passing count during a reload does not end the
        // wait; also lets callers wait on a second condition such as the manage label.
        waitFor { rv.adapter!!.itemCount == n && also() }
        // Idles afterwards so rows for the new count are laid out before callers read them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Ids on one page of the collection table in the order the helper returns them; with 12
     * products pages 0, 1 and 2 hold 10, 2 and 0, as the Room test checks.
     */
    private fun collectionIds(page: Int) = bg { db.getCollectionByPage(page).blockingGet().map { it.product_id } }

    private fun recordIds(page: Int) = bg { db.getRecordByPage(page).blockingGet().map { it.product_id } }

    /**
     * Clicks the selection icon of the row at pos, which in manage mode marks that row for
     * deletion.
     */
    private fun tick(rv: RecyclerView, pos: Int) = row(rv, pos).findViewById<View>(R.id.imgCollection).performClick()

    /** J13/J14: 12 saved products show newest first, 10 a page; ticked rows delete; a row opens the detail; back closes. */
    private fun listJob(a: Activity, count: () -> Int) {
        val rv = a.findViewById<RecyclerView>(R.id.recycleView)
        // The first page is ten rows, and seed(12) puts p12 on top.
        shows(rv, 10)
        assertEquals("p12", title(rv, 0))
        // Scrolling to the last row of the first page loads the next page, bringing the total to
        // 12.
        rv.scrollToPosition(9)
        shows(rv, 12)
        rv.scrollToPosition(0)
        // Manage mode shows the selection icons; ticking rows 0 and 1 (p12 and p11) and deleting
        // leaves ten products, checked in the list and through count.
        click(a, R.id.tvManage)
        assertTrue(row(rv, 0).findViewById<View>(R.id.imgCollection).isShown)
        tick(rv, 0)
        tick(rv, 1)
        click(a, R.id.tvDelete)
        shows(rv, 10) { count() == 10 }
        // With p12 and p11 gone, p10 is the newest, and the button reads 管理 again, so deleting
        // also ends manage mode.
        assertEquals("p10", title(rv, 0))
        assertEquals("管理", a.findViewById<TextView>(R.id.tvManage).text)
        // Tapping a row opens the detail for its product; on both screens the intent carries
        // isCollection true.
        row(rv, 0).performClick()
        val i = shadowOf(app).nextStartedActivity
        assertEquals("10", i.getStringExtra("product_id"))
        assertTrue(i.getBooleanExtra("isCollection", false))
        a.findViewById<View>(R.id.img_back).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun j12_product_detail() {
        // Its first product is the one that the header, coupon and link assertions below describe.
        val list = start(SelectActivity::class.java).findViewById<RecyclerView>(R.id.recycleView)
        waitFor { list.childCount > 0 }
        assertEquals("碎花连衣裙", title(list, 0))
        row(list, 0).performClick()
        // Opens the detail with the intent the row tap recorded and waits for its data.
        val pd = detail(shadowOf(app).nextStartedActivity)
        val coupon = pd.findViewById<TextView>(R.id.coupon)
        assertEquals("领30元券", coupon.text)
        assertTrue(coupon.isShown)
        val h = find(pd.window.decorView, ProductHeaderLayout::class.java)!!
        assertEquals(listOf("¥ 99", "原价:¥129", "当月已售3521", "碎花连衣裙", "法式碎花连衣裙女夏季收腰显瘦长裙", "小雅女装旗舰店", "领30店铺优惠券"),
                listOf(h.tvDiscount, h.tvOrig, h.tvSale, h.tvTitle, h.title, h.shop, h.quan).map { it!!.text.toString() })
        // The description adapter holds one item besides the three pictures, hence the minus one.
        assertEquals(3, pd.findViewById<RecyclerView>(R.id.rv_pd_detail).adapter!!.itemCount - 1)
        val like = pd.findViewById<RecyclerView>(R.id.rv_pd_like)
        val n = like.adapter!!.itemCount
        // Scrolling the like list to its last item must load more, so the count grows past n.
        like.scrollToPosition(n - 1)
        waitFor { like.adapter!!.itemCount > n }

        click(pd, R.id.coupon)
        val web = started()!!
        assertEquals(Intent.ACTION_VIEW to mall + "coupon/101", web.action to web.dataString)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.taobao.taobao"; applicationInfo = ApplicationInfo().apply { packageName = "com.taobao.taobao" } })
        click(pd, R.id.detail)
        assertEquals(mall.replace("http", "taobao") + "item/101", started()!!.dataString)

        val collect = pd.findViewById<TextView>(R.id.collection)
        // The first collection tap saves product 101 and relabels the button 我的收藏; the second tap
        // opens CollectionActivity instead of saving again.
        click(pd, R.id.collection)
        assertEquals("我的收藏", collect.text)
        waitFor { collectionIds(0) == listOf("101") }
        click(pd, R.id.collection)
        assertEquals(CollectionActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The visit itself left a browse record for 101, the only one, since setUp emptied the
        // table.
        waitFor { recordIds(0) == listOf("101") }
        // a product without an id opens an empty detail; its like list scrolls to an opaque bar with no title
        Base.goProductDetail(DbBean(), pd)
        // goProductDetail starts the detail through pd, so its intent is taken from the recorded
        // starts.
        val none = start(ProductDetailActivity::class.java, shadowOf(app).nextStartedActivity)
        val likes = none.findViewById<RecyclerView>(R.id.rv_pd_like)
        waitFor { likes.childCount > 0 }
        // A large scroll takes the title bar to full alpha 255; without a product its title stays
        // empty.
        likes.scrollBy(0, 3000)
        val bar = none.findViewById<TitleBar>(R.id.titleBar)
        assertEquals(255 to "", bar.background.alpha to bar.getmTitle())
    }

    @Test
    fun j13_collection() {
        seed(12)
        // Entered from the Mine tab's collection entry; count reads the collection table, so
        // deletes are checked in storage too.
        listJob(fromMine(R.id.tv_collection, CollectionActivity::class.java)) { bg { db.getCollectionCount() } }
        // recreated, the screen keeps one list with its back button
        val again = Robolectric.buildActivity(CollectionActivity::class.java).setup().recreate().get()
        assertEquals(1, again.supportFragmentManager.fragments.filterIsInstance<CollectFragment>().size)
        assertTrue(again.findViewById<View>(R.id.img_back).isShown)
    }

    @Test
    fun j14_footprints() {
        seed(12)
        // Same steps through the footprint entry, with count reading the browse record table.
        listJob(fromMine(R.id.rlFootPrint, FootActivity::class.java)) { bg { db.getRecordCount() } }
    }

    @Test
    fun room_helpers_replace_saved_product_page_newest_first_and_delete_selection() {
        seed(12)
        bg {
            // Inserting product 3 again makes it the newest, ahead of 12, and page 1 then holds
            // only 2 and 1, so a repeated id replaces its row instead of adding one.
            db.insertCollection(Collection().apply { product_id = "3"; product = json(3) })
            db.insertRecord(BrowseRecord().apply { product_id = "3"; product = json(3) })
        }
        val newest = listOf("3", "12", "11", "10", "9", "8", "7", "6", "5", "4")
        // Pages 0, 1 and 2 hold ten, two and zero ids, newest first.
        assertEquals(listOf(newest, listOf("2", "1"), listOf()), (0..2).map { collectionIds(it) })
        assertEquals(listOf(newest, listOf("2", "1"), listOf()), (0..2).map { recordIds(it) })
        bg {
            // Deleting collection page 1 removes 2 and 1; deleting the first two records removes 3
            // and 12, so the ten records left fit on page 0: 11 down to 4, then 2 and 1.
            db.deleteCollections(ArrayList(db.getCollectionByPage(1).blockingGet()))
            db.deleteRecords(ArrayList(db.getRecordByPage(0).blockingGet().take(2)))
        }
        assertEquals(listOf(newest, listOf()), (0..1).map { collectionIds(it) })
        assertEquals(listOf(newest.drop(2) + listOf("2", "1"), listOf()), (0..1).map { recordIds(it) })
    }

    @Test
    fun description_pictures_skip_only_a_gif_before_every_jpg_and_png_and_load_over_http() {
        val rv = detail("101").findViewById<RecyclerView>(R.id.rv_pd_detail)
        val at = "img.alicdn@" + mall.removePrefix("http://") + "img/d101_"
        assertEquals(listOf(at + "1.jpg", at + "3.png", at + "4.jpg"), (rv.adapter as ProductDetailAdapter).data)
        // Adapter positions 1 to 3 hold the three pictures, position 0 being the extra item; each
        // must get a loaded drawable.
        waitFor { (1..3).all { rv.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<ImageView>(R.id.img)?.drawable != null } }
    }

    @Test
    fun coupon_hidden_once_end_time_past_and_period_from_epoch_seconds() {
        val pd = detail("105")
        // Product 105's coupon has already ended, so the coupon view is gone.
        assertEquals(View.GONE, pd.findViewById<View>(R.id.coupon).visibility)
        // The expected period formats the two start and end millisecond values, epoch seconds
        // times 1000, in the JVM's default zone, the same way the header does, so the check holds
        // in any zone.
        val f = SimpleDateFormat("yyyy/MM/dd")
        assertEquals("有效期:${f.format(Date(1735689600000))}-${f.format(Date(1704067199000))}",
                find(pd.window.decorView, ProductHeaderLayout::class.java)!!.time!!.text)
    }

    @Test
    fun collection_tap_opens_detail_with_isCollection_and_saves_no_record_without_short_title() {
        // Routes RxJava's io scheduler to one thread the test owns, so the empty task submitted
        // below can show when earlier io work has run.
        val io = Executors.newSingleThreadExecutor()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(io) }
        try {
            bg { db.insertCollection(Collection().apply { product_id = "204"; product = Gson().toJson(DbBean().apply { itemid = "204"; itemshorttitle = "工装夹克外套" }) }) }
            val rv = start(CollectionActivity::class.java).findViewById<RecyclerView>(R.id.recycleView)
            shows(rv, 1)
            row(rv, 0).performClick()
            val i = shadowOf(app).nextStartedActivity
            assertEquals("204" to true, i.getStringExtra("product_id") to i.getBooleanExtra("isCollection", false))
            // A single-thread executor runs tasks in order, so once this empty task finishes, any
            // io work queued before it has finished too.
            io.submit {}.get()
            assertEquals(0, bg { db.getRecordCount() })
            // The detail opened with isCollection hides its collection button.
            assertEquals(View.GONE, detail(i).findViewById<View>(R.id.collection).visibility)
        } finally {
            // Reset in finally so later tests get the default io scheduler even when an assertion
            // here fails.
            RxJavaPlugins.setIoSchedulerHandler(null)
            io.shutdown()
        }
    }

    @Test
    fun manage_mode_leaving_or_refreshing_drops_selection_and_refresh_reloads() {
        seed(3)
        // Runs the same steps on both list screens, each paired with the count query for its own
        // table.
        for ((c, count) in listOf(CollectionActivity::class.java to { db.getCollectionCount() }, FootActivity::class.java to { db.getRecordCount() })) {
            val a = start(c)
            val rv = a.findViewById<RecyclerView>(R.id.recycleView)
            val manage = a.findViewById<TextView>(R.id.tvManage)
            // With seed(3), n is 3.
            val n = bg(count)
            shows(rv, n)
            // Entering manage, ticking row 0, then leaving and entering again must clear the tick,
            // so row 0 shows the unselected icon.
            click(a, R.id.tvManage)
            tick(rv, 0)
            click(a, R.id.tvManage)
            click(a, R.id.tvManage)
            assertEquals(R.mipmap.ic_check_unselect_36, shadowOf(row(rv, 0).findViewById<ImageView>(R.id.imgCollection).drawable).createdFromResId)
            // Deleting with nothing selected keeps all n rows and ends manage mode.
            click(a, R.id.tvDelete)
            shows(rv, n) { manage.text == "管理" }
            click(a, R.id.tvManage)
            tick(rv, 0)
            // seed(n + 1) inserts ids 1 to 4 again, so id 4 is new and newest; the pull then
            // leaves manage mode and reloads the list with p4 on top.
            seed(n + 1)
            pull(a.findViewById(R.id.swipeRefreshLayout))
            assertEquals("管理", manage.text)
            shows(rv, n + 1)
            assertEquals("p${n + 1}", title(rv, 0))
            // Deleting right after entering manage selects nothing, so all n + 1 products stay in
            // storage.
            click(a, R.id.tvManage)
            click(a, R.id.tvDelete)
            shows(rv, n + 1) { manage.text == "管理" }
            assertEquals(n + 1, bg(count))
        }
    }
}
