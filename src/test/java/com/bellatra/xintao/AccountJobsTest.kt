/*
 * Robolectric checks of the account screens against MallServer: login and register, the mine tab,
 * user info, coins and withdrawal, ranking and invitations, invite sharing, feedback and about.
 * Helpers POST to the server's REST endpoints to register users and log them in. They read SMS
 * codes from the server's log file. They write the token and name into CacheSp, where the screens
 * under test read them. A shared counter gives each new user a distinct phone number within a run.
 * A test that replaces db.users restores it in finally.
 */
package com.bellatra.xintao

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.bellatra.xintao.base.Constants
import com.bellatra.xintao.model.LoginResponse
import com.bellatra.xintao.model.UserInfoResponse
import com.bellatra.xintao.ui.activity.*
import com.bellatra.xintao.util.CacheSp
import com.bellatra.xintao.widget.TitleBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import mallstub.MallServer
import me.iwf.photopicker.PhotoPickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.awt.image.BufferedImage
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.time.Duration
import javax.imageio.ImageIO

/** J15–J23: login/register, mine tab, user info, coins, withdraw, ranking and invitations, invite, feedback, about. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    companion object {
        /**
         * JUnit creates a new instance for each test, so the counter lives in the companion to
         * stay unique across tests.
         */
        var n = 0
    }

    /**
     * These are getters, so each use reads the current application and db instead of values
     * captured when the instance was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = MallServer.db

    @Before
    fun mall() {
        startMall()
    }

    private fun Activity.v(id: Int): View = findViewById(id)
    private fun Activity.tv(id: Int): TextView = findViewById(id)
    /**
     * Returns the rows of a BaseQuickAdapter list; the cast throws if the adapter is any other
     * type.
     */
    private fun RecyclerView.data() = (adapter as BaseQuickAdapter<*, *>).data
    /**
     * Returns a TextView in the row at adapter position i; the row must already be bound, or the
     * !! throws.
     */
    private fun RecyclerView.row(i: Int, id: Int) = findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(id)
    private fun color(id: Int) = ContextCompat.getColor(app, id)
    /**
     * Takes the next activity the app started from Robolectric's queue and returns its class name,
     * or null if nothing was started.
     */
    private fun next() = shadowOf(app).nextStartedActivity?.component?.className
    /**
     * The number is the fixed prefix plus the counter padded to four digits, so n = 7 gives
     * 17700840007, which is 11 digits.
     */
    private fun phone() = "1770084%04d".format(++n)
    /**
     * POSTs to the base URL from startMall() plus "rest/" and q, with all parameters in the query
     * string, and returns the body as text.
     */
    private fun post(q: String) = (URL(startMall() + "rest/" + q).openConnection() as HttpURLConnection)
            .run { requestMethod = "POST"; inputStream.reader().readText() }
    /**
     * Returns the server's SMS lines for phone p. The log path comes from the mall.log system
     * property, with target/mall.log as the default.
     */
    private fun sms(p: String) = File(System.getProperty("mall.log", "target/mall.log")).readLines().filter { it.startsWith("[mall] sms $p ") }
    /**
     * The code is the last word of the newest SMS line for p, so after several sends the latest
     * code is used.
     */
    private fun code(p: String) = sms(p).last().substringAfterLast(' ')
    /**
     * Calls myInfo with the cached token and returns its data; the !! throws if the reply has
     * none.
     */
    private fun info() = Gson().fromJson(post("myInfo?token=" + CacheSp.getString(Constants.USER_TOKEN)), UserInfoResponse::class.java).data!!

    /** Registers a new user (password 123456) through the stand-in's endpoints. */
    private fun fresh(inviter: String? = null): String {
        val p = phone()
        post("sendSms?phone=$p")
        // The invitation parameter is added only when an inviter is given. code(p) reads the SMS
        // sent on the line above, so sendSms must come first.
        post("register?imei=t&username=$p&password=123456&code=${code(p)}" + (inviter?.let { "&invitationName=$it" } ?: ""))
        return p
    }

    private fun login(p: String) {
        CacheSp.putString(Constants.USER_NAME, p)
        // Writes the name and token where the app reads them, so screens opened afterwards act as
        // this user.
        CacheSp.putString(Constants.USER_TOKEN, Gson().fromJson(post("login?username=$p&password=123456"), LoginResponse::class.java).token!!)
    }

    /** A new user, logged in, who invited one other (so the stand-in credits 100 coins). */
    private fun invitedOnce() {
        val p = fresh()
        // A second user registers with p as inviter, which credits p before p logs in.
        fresh(p)
        login(p)
    }

    @Test
    fun j15_login_register() {
        val inviter = fresh()
        val p = phone()
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val send = a.tv(R.id.btn_send)
        // tv_click switches the form to register mode, which shows the code row and the send
        // button.
        a.v(R.id.tv_click).performClick()
        a.tv(R.id.et_phone).text = p
        send.performClick()
        waitFor { toast() == "验证码发送成功!" }
        // During the countdown the send button shows the seconds left and ignores clicks.
        assertTrue(send.text.matches(Regex("\\d+s")) && !send.isClickable)
        a.tv(R.id.et_password).text = "abcdef"
        a.tv(R.id.et_code).text = code(p)
        // The inviter typed here is kept as USER_INVITER once registration succeeds.
        a.tv(R.id.et_inviter).text = inviter
        a.v(R.id.btn_click).performClick()
        waitFor { toast() == "注册成功!" }
        assertEquals(listOf("登录", View.GONE), listOf(a.tv(R.id.btn_click).text.toString(), a.v(R.id.ll_code).visibility))
        assertEquals(inviter, CacheSp.getString(Constants.USER_INVITER))
        // Advancing the looper by 60 seconds ends the countdown, which restores the resend label
        // and clickability.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(send.text.toString() == "重新发送" && send.isClickable)
        a.v(R.id.btn_click).performClick()
        waitFor { a.isFinishing }
        assertEquals("登陆成功!", toast())
        // USER_PASSWD must hold the lowercase hex SHA-256 of the password; each byte formats as
        // two hex digits, giving 64 characters.
        val digest = MessageDigest.getInstance("SHA-256").digest("abcdef".toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals(listOf(p, digest), listOf(CacheSp.getString(Constants.USER_NAME), CacheSp.getString(Constants.USER_PASSWD)))
        // The server's own record confirms that the stored token belongs to p.
        assertEquals(p, info().username)
        // the password goes in the body: the logged request lines never hold it
        val calls = ShadowLog.getLogsForTag("LoggingInterceptor").map { it.msg }
        assertTrue(calls.any { "/login?" in it } && calls.any { "/register?" in it } && calls.none { "abcdef" in it })
    }

    @Test
    fun login_form_checks_send_nothing() {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val p = phone()
        // A ten-digit number fails the phone format check locally, on login and on send alike.
        a.tv(R.id.et_phone).text = "1770084000"
        a.tv(R.id.et_password).text = "123456"
        a.v(R.id.btn_click).performClick()
        assertEquals("手机号码格式错误", toast())
        // In register mode the send button rejects the same number and keeps its label, so no
        // countdown starts.
        a.v(R.id.tv_click).performClick()
        a.v(R.id.btn_send).performClick()
        assertEquals("手机号码格式错误", toast())
        assertEquals("获取验证码", a.tv(R.id.btn_send).text.toString())
        a.tv(R.id.et_phone).text = p
        // Five characters fail the length check. Six pass and reach the missing-code check.
        a.tv(R.id.et_password).text = "12345"
        a.v(R.id.btn_click).performClick()
        assertEquals("密码不能少于6位", toast())
        a.tv(R.id.et_password).text = "123456"
        a.v(R.id.btn_click).performClick()
        assertEquals("请填写验证码", toast())
        // With the valid phone typed above the send succeeds. The server log holds no SMS for the
        // rejected ten-digit number.
        a.v(R.id.btn_send).performClick()
        waitFor { toast() == "验证码发送成功!" }
        assertTrue(sms("1770084000").isEmpty())
    }

    @Test
    fun register_answers_and_wrong_password() {
        // The token starts empty so the end of the test can show that a failed login stores none.
        CacheSp.putString(Constants.USER_TOKEN, "")
        val p = phone()
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        a.v(R.id.tv_click).performClick()
        a.tv(R.id.et_phone).text = p
        a.tv(R.id.et_password).text = "123456"
        a.v(R.id.btn_send).performClick()
        waitFor { toast() == "验证码发送成功!" }
        a.tv(R.id.et_code).text = "x"
        a.v(R.id.btn_click).performClick()
        waitFor { toast() == "验证码错误!" }
        // Moving the stored SMS time back six minutes makes the correct code count as expired when
        // it is submitted next.
        synchronized(db) { db.sms[p]!!.time -= 6 * 60 * 1000 }
        a.tv(R.id.et_code).text = code(p)
        a.v(R.id.btn_click).performClick()
        waitFor { toast() == "验证码过时!" }
        // A failed registration leaves the form in register mode.
        assertEquals("注册", a.tv(R.id.btn_click).text.toString())
        a.v(R.id.tv_click).performClick()
        a.tv(R.id.et_phone).text = "13800000000"
        a.tv(R.id.et_password).text = "654321"
        // Logging in to an account that does not exist fails. The activity stays open and the
        // token stays empty.
        a.v(R.id.btn_click).performClick()
        waitFor { toast() == "登陆失败!" }
        assertTrue(!a.isFinishing && CacheSp.getString(Constants.USER_TOKEN) == "")
    }

    @Test
    fun j16_mine_tab() {
        // This builds a chain of three users: i invited p, and p invited a third user. So p has
        // 100 coins and i as inviter.
        val i = fresh()
        val p = fresh(i)
        fresh(p)
        login(p)
        // Clearing the cached coins and inviter shows that the mine tab reloads both from the
        // server.
        CacheSp.putInt(Constants.USER_COIN, 0)
        CacheSp.putString(Constants.USER_INVITER, "")
        // The package is registered in the shadow package manager so that the order, cart and
        // coupon clicks can start it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.taobao.taobao" })
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.v(R.id.tvMine).performClick()
        waitFor { home.tv(R.id.tv_coins).text.toString() == "当前金币,100" }
        assertEquals(p, home.tv(R.id.tvUserName).text.toString())
        assertEquals(100, CacheSp.getInt(Constants.USER_COIN))
        assertEquals(i, CacheSp.getString(Constants.USER_INVITER))
        // Each entry must start the mapped activity; ivUserLogin and rlFriend both lead to
        // UserInfoActivity.
        mapOf(R.id.ivUserLogin to UserInfoActivity::class, R.id.tv_coins to CoinActivity::class,
                R.id.tv_collection to CollectionActivity::class, R.id.rlFootPrint to FootActivity::class,
                R.id.rlFriend to UserInfoActivity::class, R.id.rlInvite to ShareActivity::class,
                R.id.rlFeedBack to FeedBackActivity::class, R.id.rlAbout to VersionActivity::class).forEach { (id, c) ->
            home.v(id).performClick()
            assertEquals(c.java.name, next())
        }
        for (id in listOf(R.id.tv_order, R.id.tv_cart, R.id.tv_coupon)) {
            home.v(id).performClick()
            assertEquals("com.taobao.taobao", started()!!.component!!.packageName)
        }
        // With the server's default version, the update check answers with a toast and opens no
        // dialog. Cache cleaning answers later, hence the wait.
        home.v(R.id.rlUpdate).performClick()
        assertEquals("已是最新版本!", toast())
        home.v(R.id.rlClean).performClick()
        waitFor { toast() == "缓存清空成功！" }
    }

    @Test
    fun logged_out_routing() {
        // An empty token counts as logged out.
        CacheSp.putString(Constants.USER_TOKEN, "")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.v(R.id.tvMine).performClick()
        // When logged out, the mine tab shows placeholder texts in place of the name and coins.
        assertEquals(listOf("未登录", "登录后查看金币"), listOf(home.tv(R.id.tvUserName).text, home.tv(R.id.tv_coins).text).map { it.toString() })
        for (id in listOf(R.id.ivUserLogo, R.id.tvUserName, R.id.tv_coins)) {
            home.v(id).performClick()
            assertEquals(LoginActivity::class.java.name, next())
        }
        // Opening the invitation list on the ranking tab also needs a login.
        home.v(R.id.tvCollect).performClick()
        home.v(R.id.rbtn_invite).performClick()
        assertEquals(LoginActivity::class.java.name, next())
        // Share also goes to login when there is no token.
        val share = Robolectric.buildActivity(ShareActivity::class.java).setup().get()
        share.v(R.id.iv_share).performClick()
        assertEquals(LoginActivity::class.java.name, next())
    }

    @Test
    fun j17_user_info() {
        CacheSp.putString(Constants.USER_NAME, "13900000002")
        CacheSp.putString(Constants.USER_PASSWD, "123456")
        CacheSp.putString(Constants.USER_TOKEN, "t")
        CacheSp.putString(Constants.USER_INVITER, "13800000000")
        // An 1800×1200 JPEG is written under external storage DCIM so the photo picker lists it by
        // that relative path.
        val pic = File(Environment.getExternalStorageDirectory(), "DCIM/j17.jpg")
        pic.parentFile!!.mkdirs()
        ImageIO.write(BufferedImage(1800, 1200, BufferedImage.TYPE_INT_RGB), "jpg", pic)
        val a = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        assertEquals(listOf("13900000002", "13800000000"), listOf(a.tv(R.id.et_account).text, a.tv(R.id.et_inviter).text).map { it.toString() })
        val avatar = a.findViewById<ImageView>(R.id.iv_avatar)
        val before = avatar.drawable
        a.v(R.id.ly_avatar).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        // The picker is built from the intent the avatar click started. Its first content child
        // holds the ListView, and the row whose value is the file path is clicked.
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, pick.intent).setup().get()
        val list = (picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ListView
        shadowOf(list).performItemClick((0 until list.count).first { list.getItemAtPosition(it) == "DCIM/j17.jpg" })
        // The picker's result code and intent are handed back to the user info screen as the
        // activity result.
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitFor { avatar.drawable !== before }
        val shown = (avatar.drawable as BitmapDrawable).bitmap
        // The large picture is scaled to 500 px wide and keeps its ratio: 1200 × 500 / 1800 =
        // 333.3, shown as 333.
        assertEquals(listOf(500, 333), listOf(shown.width, shown.height))
        // Overwriting the file with a 320×240 picture and replaying the same result shows that a
        // small picture is not enlarged.
        ImageIO.write(BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", pic)
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitFor { (avatar.drawable as BitmapDrawable).bitmap !== shown }
        assertEquals(listOf(320, 240), (avatar.drawable as BitmapDrawable).bitmap.let { listOf(it.width, it.height) })
        // Logout finishes the screen and blanks the name, password, token and inviter.
        a.v(R.id.logout).performClick()
        assertEquals("注销成功!", toast())
        assertTrue(a.isFinishing)
        for (k in listOf(Constants.USER_NAME, Constants.USER_PASSWD, Constants.USER_TOKEN, Constants.USER_INVITER))
            assertEquals("", CacheSp.getString(k))
    }

    @Test
    fun j18_coins() {
        // One invite credit of 100 plus one withdrawal of 100 give a history of two entries; the
        // cached balance of 300 is set separately.
        invitedOnce()
        post("withdrawal?token=${CacheSp.getString(Constants.USER_TOKEN)}&amount=100&number=a")
        CacheSp.putInt(Constants.USER_COIN, 300)
        val a = Robolectric.buildActivity(CoinActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_coins)
        waitFor { rv.data().size == 2 && rv.findViewHolderForAdapterPosition(1) != null }
        assertEquals("300", a.tv(R.id.tv_coin_coin).text.toString())
        // Entries are newest first, so the withdrawal shows -100 and the credit shows 100, each in
        // its own color.
        assertEquals(listOf("-100", "100"), (0..1).map { rv.row(it, R.id.tv_detail_coins).text.toString() })
        assertEquals(listOf(color(R.color.text_323232), color(R.color.text_f9a004)), (0..1).map { rv.row(it, R.id.tv_detail_coins).currentTextColor })
        val srl = a.findViewById<SwipeRefreshLayout>(R.id.srl_coins)
        // A pull to refresh reloads the same two rows instead of appending them.
        pull(srl)
        assertEquals(2, rv.data().size)
        // tv_withdraw switches to the amount picker and hides the detail list.
        a.v(R.id.tv_withdraw).performClick()
        assertEquals(View.GONE, a.v(R.id.rl_detail).visibility)
        // Amount tiles come in rl_gray_x and rl_orange_x pairs, looked up by name. After each
        // click only the clicked amount's orange tile is visible.
        val amounts = listOf(1, 5, 10, 30, 50, 99)
        fun id(s: String) = a.resources.getIdentifier(s, "id", a.packageName)
        for (x in amounts) {
            a.v(id("rl_gray_$x")).performClick()
            assertEquals(amounts.map { it == x }, amounts.map { a.v(id("rl_orange_$it")).visibility == View.VISIBLE })
        }
        // Each unit of amount costs 100 coins, as coin_rules shows with 5 needing 500. So the last
        // pick, 99, needs 9900, which is more than 300.
        a.v(R.id.btn_require_withdraw).performClick()
        assertEquals("金币数量不足,无法提现", toast())
        // Amount 1 needs 100 coins, so it passes. WithdrawActivity opens and the amount is stored
        // as USER_AMOUNT.
        a.v(R.id.rl_gray_1).performClick()
        a.v(R.id.btn_require_withdraw).performClick()
        assertEquals(WithdrawActivity::class.java.name, next())
        assertEquals(1, CacheSp.getInt(Constants.USER_AMOUNT))
        // Back from the picker returns to the detail view instead of finishing.
        a.onBackPressed()
        assertTrue(a.v(R.id.rl_detail).visibility == View.VISIBLE && !a.isFinishing)
        val bar = a.findViewById<TitleBar>(R.id.titleBar)
        // The title bar's back arrow is its ImageButton child.
        val arrow = (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is ImageButton }
        a.v(R.id.tv_withdraw).performClick()
        assertEquals("我要提现", bar.getmTitle())
        // The arrow acts like back: the first press leaves the picker and restores the title, and
        // the second press finishes the activity.
        arrow.performClick()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(a.v(R.id.rl_detail).visibility, a.v(R.id.tv_withdraw).visibility))
        assertEquals("我的金币" to false, bar.getmTitle() to a.isFinishing)
        arrow.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun j19_withdraw() {
        invitedOnce()
        // The balance 100 and amount 1 match what CoinActivity stores before opening this screen.
        CacheSp.putInt(Constants.USER_COIN, 100)
        CacheSp.putInt(Constants.USER_AMOUNT, 1)
        val a = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        // The confirm line shows the amount in coins: 1 × 100.
        assertEquals("100金币", a.tv(R.id.tv_confirm_coin).text.toString())
        // An empty account, then an account that differs from its confirmation, are both rejected
        // with a toast before any request.
        a.v(R.id.btn_withdraw).performClick()
        assertEquals("账号不能为空", toast())
        a.tv(R.id.et_alipay_account).text = "a@b.c"
        a.tv(R.id.et_confirm_account).text = "a@b.cn"
        a.v(R.id.btn_withdraw).performClick()
        assertEquals("两次账号不一样,请确认", toast())
        a.tv(R.id.et_confirm_account).text = "a@b.c"
        a.v(R.id.btn_withdraw).performClick()
        waitFor { a.isFinishing }
        assertEquals("提交成功", toast())
        // After a successful withdrawal, both the cached balance and the server's integral are
        // zero.
        assertEquals(listOf(0, 0), listOf(CacheSp.getInt(Constants.USER_COIN), info().integral))
    }

    @Test
    fun coin_rules() {
        invitedOnce()
        // 499 coins is one short of the 500 that amount 5 needs, so nothing is started.
        CacheSp.putInt(Constants.USER_COIN, 499)
        val c = Robolectric.buildActivity(CoinActivity::class.java).setup().get()
        c.v(R.id.tv_withdraw).performClick()
        c.v(R.id.rl_gray_5).performClick()
        c.v(R.id.btn_require_withdraw).performClick()
        assertEquals("金币数量不足,无法提现", toast())
        assertNull(next())
        // At exactly 500 coins the same pick passes, and 5 is stored.
        CacheSp.putInt(Constants.USER_COIN, 500)
        c.v(R.id.btn_require_withdraw).performClick()
        assertEquals(WithdrawActivity::class.java.name, next())
        assertEquals(5, CacheSp.getInt(Constants.USER_AMOUNT))
        // The server holds only the 100-coin invite credit, so it refuses amount 5. The screen
        // stays open and the cached 500 is left unchanged.
        val a = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        a.tv(R.id.et_alipay_account).text = "a@b.c"
        a.tv(R.id.et_confirm_account).text = "a@b.c"
        a.v(R.id.btn_withdraw).performClick()
        waitFor { toast() == "提交失败" }
        assertFalse(a.isFinishing)
        assertEquals(listOf(500, 100), listOf(CacheSp.getInt(Constants.USER_COIN), info().integral))
        // rows scrolled into view while a reload is out are not bound from the emptied list
        repeat(12) { post("withdrawal?token=${CacheSp.getString(Constants.USER_TOKEN)}&amount=1&number=a") }
        val d = Robolectric.buildActivity(CoinActivity::class.java).setup().get()
        val rv = d.findViewById<RecyclerView>(R.id.rv_coins)
        waitFor { rv.data().size == 13 }
        pull(d.findViewById(R.id.srl_coins)) { rv.scrollBy(0, 1000) }
        // After the refresh the list holds the 13 entries once, with no duplicates.
        assertEquals(13, rv.data().size)
    }

    @Test
    fun j20_ranking_and_invitations() {
        // User i invited two users, so i has two invitations to list.
        val i = fresh()
        val invitees = listOf(fresh(i), fresh(i))
        login(i)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.v(R.id.tvCollect).performClick()
        val rv = home.findViewById<RecyclerView>(R.id.rv_ranking)
        waitFor { rv.data().isNotEmpty() && rv.findViewHolderForAdapterPosition(3) != null }
        // The ranking is cut to ten entries.
        assertEquals(10, rv.data().size)
        // The top user's 11-digit phone is shown masked, keeping three leading and two trailing
        // digits.
        assertEquals("138******00", rv.row(0, R.id.name_ranking).text.toString())
        // The first three ranks have their own colors, and ranks are numbered from 1.
        assertEquals(listOf(R.color.text_ffc600, R.color.text_c1c1c1, R.color.text_ec9f44).map { color(it) },
                (0..2).map { rv.row(it, R.id.tv_number).currentTextColor })
        assertEquals(listOf("1", "2", "3", "4"), (0..3).map { rv.row(it, R.id.tv_number).text.toString() })
        // rows bound again keep their ranks
        rv.adapter!!.notifyDataSetChanged()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("1", "2", "3", "4"), (0..3).map { rv.row(it, R.id.tv_number).text.toString() })
        home.v(R.id.rbtn_invite).performClick()
        val iv = home.findViewById<RecyclerView>(R.id.rv_invite)
        waitFor { iv.data().isNotEmpty() && iv.findViewHolderForAdapterPosition(1) != null }
        // Invitation rows name the invitees in the order they registered.
        assertEquals(invitees, (0..1).map { iv.row(it, R.id.name).text.toString() })
        // another tab and back, with the same login, keeps the invitations
        home.v(R.id.tvMine).performClick()
        home.v(R.id.tvCollect).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(invitees, (0..1).map { iv.row(it, R.id.name).text.toString() })
        // The rule link opens the invite sharing screen.
        home.v(R.id.tv_rule).performClick()
        assertEquals(ShareActivity::class.java.name, next())
    }

    @Test
    fun ranking_cut_masking_and_invitations_cut() {
        val x = "13700000000"
        // All users are replaced: 31 invitees of x with integrals 1 to 31, plus x and a
        // 12-character name, both at 1000.
        val users = (1..31).map { k -> MallServer.User().apply { username = "i$k"; integral = k; inviter = x; createDate = 1L } }
                .plus(listOf(x, "137000000001").map { s -> MallServer.User().apply { username = s; integral = 1000 } })
        val old = db.users
        // The token t-x maps straight to x, so no login is needed.
        synchronized(db) { db.users = users.toMutableList(); db.tokens["t-x"] = x }
        try {
            CacheSp.putString(Constants.USER_TOKEN, "t-x")
            val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            home.v(R.id.tvCollect).performClick()
            val rv = home.findViewById<RecyclerView>(R.id.rv_ranking)
            waitFor { rv.data().isNotEmpty() && rv.findViewHolderForAdapterPosition(2) != null }
            assertEquals(10, rv.data().size)
            // x's 11-digit phone is masked to 137******00, while the 12-character name is shown
            // whole; i31 follows with the highest integral below 1000.
            assertEquals(listOf("137******00", "137000000001", "i31"), (0..2).map { rv.row(it, R.id.name_ranking).text.toString() })
            home.v(R.id.rbtn_invite).performClick()
            val iv = home.findViewById<RecyclerView>(R.id.rv_invite)
            waitFor { iv.data().isNotEmpty() }
            // Only 30 of x's 31 invitations are listed.
            assertEquals(30, iv.data().size)
            shadowOf(Looper.getMainLooper()).idle()
            // A refresh while scrolling still leaves 30 rows, with no second load added on top.
            pull(home.findViewById(R.id.srl_invite)) { iv.scrollBy(0, 1000) }
            assertEquals(30, iv.data().size)
        } finally {
            // The original users and token map are put back even when an assertion fails.
            synchronized(db) { db.users = old; db.tokens.remove("t-x") }
        }
    }

    @Test
    fun j21_invite_friend() {
        // The text only uses the cached name. The token just marks the user as logged in, without
        // which share goes to login.
        CacheSp.putString(Constants.USER_TOKEN, "t")
        CacheSp.putString(Constants.USER_NAME, "13900000003")
        val a = Robolectric.buildActivity(ShareActivity::class.java).setup().get()
        a.v(R.id.iv_share).performClick()
        // Share goes through a chooser that wraps a plain-text ACTION_SEND, whose text ends with
        // the inviter line for the cached name.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain"), listOf(send.action, send.type))
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("邀请人: 13900000003"))
    }

    @Test
    fun j22_feedback() {
        val a = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        // An empty submission only shows a toast and keeps the screen open.
        a.v(R.id.feedback).performClick()
        assertEquals("反馈不允许空", toast())
        assertFalse(a.isFinishing)
        a.tv(R.id.edit).text = "好用"
        a.v(R.id.feedback).performClick()
        assertEquals("反馈完成", toast())
        // A successful submission clears the field and closes the screen.
        assertTrue(a.tv(R.id.edit).text.isEmpty() && a.isFinishing)
    }

    @Test
    fun j23_about() {
        val a = Robolectric.buildActivity(VersionActivity::class.java).setup().get()
        // The about screen shows the app version with a V prefix.
        assertEquals("V1.0.1", a.tv(R.id.tvVersion).text.toString())
    }
}
