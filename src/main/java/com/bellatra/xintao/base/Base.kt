/*
 * Holds app-wide helpers on one singleton. The Application saved by init backs every other call
 * through app(), which throws until init has run. Navigation builds intents on the application
 * context and marks starts into another package NEW_TASK. goProductDetail also writes a browse
 * record. Records and collections are serialized whole to JSON with Gson and inserted on an RxJava
 * io thread. The remaining helpers measure the screen, check the SDK level and probe connectivity
 * through system services.
 */
package com.bellatra.xintao.base

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.WindowManager
import com.bellatra.xintao.db.AppDataBaseHelper
import com.bellatra.xintao.db.BrowseRecord
import com.bellatra.xintao.db.Collection
import com.bellatra.xintao.model.DbBean
import com.bellatra.xintao.ui.activity.ProductDetailActivity
import com.bellatra.xintao.util.CacheSp
import com.bellatra.xintao.util.ToastCompat
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object Base {
    private val isDebug = true

    fun isDebug(): Boolean {
        return isDebug
    }

    private var sApp: Application? = null

    /**
     * Only the first Application is kept, but initUserName runs on every call. init must therefore
     * run before any app() use and before the stored user name is read.
     */
    fun init(app: Application) {
        if (sApp == null) {
            sApp = app
        }

        //初始化用户名
        initUserName()
    }

    fun app(): Application {
        return sApp ?: throw RuntimeException("Don't forget invoke Base.init(app).")
    }

    /**
     * Writes a name only when none is stored yet. A 13-digit millisecond string keeps its last
     * seven digits, so the result is "User_" followed by seven digits.
     */
    private fun initUserName() {
        val userName = CacheSp.getString(Constants.USER_NAME)
        if (TextUtils.isEmpty(userName)) {
            val time = System.currentTimeMillis().toString()
            var user_name = "User_" + time.substring(6)
            CacheSp.putString(Constants.USER_NAME, user_name)
        }
    }

    /**
     * Opens a fixed activity in another package by its explicit class name. NEW_TASK is needed
     * because the start comes from the application context. Any exception, such as the activity
     * not being found, is dropped, so nothing happens.
     */
    fun goMyTaoBao() {
        try {
            if (Base.checkPackage("com.taobao.taobao")) {
                val intent = Intent()
                intent.setClassName("com.taobao.taobao", "com.taobao.tao.mytaobao.MyTaoBaoActivity")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                app().startActivity(intent)
            }
        } catch (e: Exception) {

        }
    }

    fun goCart() {
        try {
            if (Base.checkPackage("com.taobao.taobao")) {
                val intent = Intent()
                intent.setClassName("com.taobao.taobao", "com.taobao.android.trade.cart.CartTabActivity")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                app().startActivity(intent)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * A null bean does nothing. Otherwise the detail screen starts with the item id and the
     * collection flag, which defaults to false. The browse record is written after the start, and
     * only when itemshorttitle is set.
     */
    fun goProductDetail(data: DbBean?, context: Context, isCollection: Boolean? = false) {
        data ?: return
        val intent = Intent(app(), ProductDetailActivity::class.java)
        intent.putExtra("product_id", data.itemid)
        intent.putExtra("isCollection", isCollection)
        context.startActivity(intent)
        data.itemshorttitle ?: return
        Base.setBroweRecord(data)
    }

    fun goTaobo(path: String) {
        if (!TextUtils.isEmpty(path)) {
            if (Base.checkPackage("com.taobao.taobao")) {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                // With the package installed, every "https" in the link becomes that app's scheme,
                // or every "http" when no "https" appears. Without it, the unchanged link goes to
                // any VIEW handler. An empty path does nothing.
                var tmpuri = if (path.contains("https")) path.replace("https", "taobao") else path.replace("http", "taobao")
                val content_url = Uri.parse(tmpuri)
                intent.data = content_url
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                app().startActivity(intent)

            } else {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                val content_url = Uri.parse(path)
                intent.data = content_url
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                app().startActivity(intent)
            }
        }
    }

    fun gotoPage(context: Context, clazz: Class<*>) {
        val intent = Intent(app(), clazz)
        context.startActivity(intent)
    }

    /**
     * dp转px
     *
     * @param dpVal
     */
    fun dp2px(dpVal: Int): Int {
        // The result is truncated toward zero: 3 dp at density 1.5 gives 4.5 and returns 4.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal.toFloat(), app().getResources().getDisplayMetrics()).toInt()
    }

    /**
     * 获取屏幕高度(px)
     */
    fun getScreenHeight(): Int {
        val wm = app().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val point = Point()
        display.getSize(point)
        return point.y
    }

    /**
     * 获取屏幕宽度(px)
     */
    fun getScreenWidth(): Int {
        val wm = app().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val point = Point()
        display.getSize(point)
        return point.x
    }

    fun getStatusBarHeight(): Int {
        val identifier = app().resources.getIdentifier("status_bar_height", "dimen", "android")
        var statusBarHeight = 0
        if (identifier > 0) {
            statusBarHeight = app().resources.getDimensionPixelSize(identifier)
        }
        // Uses the platform status_bar_height dimension when it resolves to a nonzero size.
        // Otherwise it falls back to 20 dp, for example 60 px at density 3.
        return if (statusBarHeight == 0) dp2px(20) else statusBarHeight
    }

    fun isOverLollipop(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    fun isOverKitkat(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    }

    fun isOverM(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    fun isNetworkAvailable(): Boolean {
        val mgr = app().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // True whenever an active network entry exists, without checking that it is connected.
        return mgr.activeNetworkInfo != null
    }

    /**
     * Null or empty names return false. Otherwise an uninstalled package is detected by
     * getApplicationInfo throwing NameNotFoundException.
     */
    fun checkPackage(packageName: String?): Boolean {
        if (packageName == null || "" == packageName) {
            return false
        }
        try {
            app().getPackageManager()
                    .getApplicationInfo(packageName, 0)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    fun setBroweRecord(data: DbBean) {
        val record = BrowseRecord().apply {
            this.product = Gson().toJson(data)
            this.product_id = data.itemid
        }
        // just() receives a helper already fetched on the calling thread, so only insertRecord
        // runs on the io scheduler.
        Observable.just(AppDataBaseHelper.getInstance(app())).subscribeOn(Schedulers.io()).subscribe {
            it.insertRecord(record)
        }
    }

    fun setCollection(data: DbBean) {
        val collection = Collection().apply {
            this.product = Gson().toJson(data)
            this.product_id = data.itemid
        }
        Observable.just(AppDataBaseHelper.getInstance(app())).subscribeOn(Schedulers.io()).subscribe {
            it.insertCollection(collection)
        }
        // The toast appears at once, not after the insert on the io thread finishes.
        ToastCompat.showToastShort("收藏成功！")
    }
}
