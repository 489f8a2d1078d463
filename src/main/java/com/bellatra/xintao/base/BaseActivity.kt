/*
 * Gives every screen shared plumbing built around a lifecycle subject created in onCreate.
 * bindLife uses it to run streams on io, deliver them on the main thread and stop them when
 * onDestroy emits. The class also styles the status bar and wires an optional title bar. It
 * overlays a retry view on the content frame, which featchData removes, and shows a loading dialog
 * whose delayed dismissal showDialog can cancel. Analytics are notified in onResume and onPause.
 */
package com.bellatra.xintao.base

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.bellatra.xintao.R
import com.bellatra.xintao.util.executor.ExecutorImpl
import com.bellatra.xintao.widget.CustomDialog
import com.bellatra.xintao.widget.TitleBar
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

/** Activty的基类 */
open class BaseActivity : AppCompatActivity() {
    /**
     * A BehaviorSubject, so a stream bound after onDestroy has emitted receives the stored value
     * and ends at once.
     */
    private var mLifeCycleSubject: Subject<Any>? = null
    private var netBadView: View? = null
    var dialog: CustomDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLifeCycleSubject = BehaviorSubject.create<Any>()

    }

    /**
     * The content frame under the decor view, where the retry overlay is added and removed.
     */
    private val rootView: ViewGroup
        get() {
            val window = this.window
            return window.decorView.findViewById<View>(Window.ID_ANDROID_CONTENT) as ViewGroup
        }

    /**
     * 状态栏设置为透明
     */
    protected fun setStatusBarImmerse() {
        if (Base.isOverLollipop()) {
            val window = this.window
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            this.window.statusBarColor = Color.TRANSPARENT
        } else if (Base.isOverKitkat()) {
            val window = window
            val attributes = window.attributes
            attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        }
        // Runs last. On M and above it assigns new flags instead of adding to them, so the
        // LAYOUT_STABLE set above does not remain.
        setLightTitleBar()
    }

    /**
     * 启动页状态栏设置为透明
     */
    protected fun setSplashStatusBar() {
        if (Base.isOverLollipop()) {
            val window = this.window
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            this.window.statusBarColor = Color.TRANSPARENT

        } else if (Base.isOverKitkat()) {
            val window = window
            val attributes = window.attributes
            attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        }
        setLightTitleBar()
    }

    /**
     * M以上版本支持，状态栏字体颜色变黑色
     */
    protected fun setLightTitleBar() {
        if (Base.isOverM()) {
            val window = this.window
            val view = window.decorView
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            view.systemUiVisibility = option
        }
    }

    /** rxLifecycle绑定 */
    fun <T> bindLife(): ObservableTransformer<T, T> {
        // Use only after onCreate: before it the subject is null and the cast to Observable
        // throws.
        return ObservableTransformer { tObservable -> tObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).takeUntil(mLifeCycleSubject as Observable<T>) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Emitting ends every stream built with bindLife. The dialog is dismissed so its window
        // does not outlive the activity.
        mLifeCycleSubject?.onNext(Any())
        dialog?.dismiss()
    }

    fun gotoPage(clazz: Class<*>) {
        val intent = Intent(this, clazz)
        startActivity(intent)
    }

    fun setTitlebar(tabTitle: String) {
        // Does nothing on layouts without a titleBar view. The navigation button finishes the
        // activity.
        if (findViewById<TitleBar>(R.id.titleBar) != null) {
            findViewById<TitleBar>(R.id.titleBar).setmTitle(tabTitle)
            setSupportActionBar(findViewById(R.id.titleBar))
            findViewById<TitleBar>(R.id.titleBar).setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
        }
    }

    fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = getWindow();
            // The translucent flag is cleared and system-bar drawing is enabled because the status
            // bar color has no effect otherwise.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(resources.getColor(R.color.bg_ff2e1e));
        }
    }

    fun getEmptyView(): View {
        val view = layoutInflater.inflate(R.layout.layout_empty, null)
        return view
    }

    /**
     * The overlay is inflated once and reused. featchData must remove it before it is added again,
     * since a view that already has a parent cannot be added a second time.
     */
    fun setNetBadView() {
        if (netBadView == null) {
            netBadView = layoutInflater.inflate(R.layout.layout_net_bad, null)
            netBadView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    featchData()
                }
            })
        }
        rootView.addView(netBadView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Subclasses override this to reload data and should call super so the retry overlay is
     * removed first.
     */
    open fun featchData() {
        if (netBadView != null) {
            rootView.removeView(netBadView)
        }
    }

    /**
     * Kept as one instance so the removeCallbacks in showDialog matches what dismissDialog queued.
     */
    private val dismiss = {
        dialog!!.dismiss()
    }

    fun showDialog() {
        if (dialog == null) {
            dialog = CustomDialog(this)
        }
        // A dismissal still pending from an earlier request would close this showing.
        ExecutorImpl.removeCallbacks(dismiss)
        dialog!!.show()
    }

    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            // Only a showing dialog gets a dismissal, handed to ExecutorImpl with a 300 ms delay.
            ExecutorImpl.uiDelay(300, dismiss)
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
