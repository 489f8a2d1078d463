/*
 * Mirrors the activity base for fragments. onCreate creates the lifecycle subject, and streams
 * built with bindLife stop when onDestroy emits on it. A retry overlay is placed on a root view
 * the caller supplies. The loading dialog is built on the host activity and dismissed through
 * ExecutorImpl after 200 ms.
 */
package com.bellatra.xintao.base

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import com.bellatra.xintao.R
import com.bellatra.xintao.util.executor.ExecutorImpl
import com.bellatra.xintao.widget.CustomDialog
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

abstract class BaseFragment : Fragment() {
    var dialog: CustomDialog? = null
    private var mLifeCycleSubject: Subject<Any>? = null
    private var netBadView: View? = null
    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLifeCycleSubject = BehaviorSubject.create()
    }

    override fun onDestroy() {
        super.onDestroy()
        mLifeCycleSubject!!.onNext(Any())
    }

    /**
     * Call only after onCreate, since the subject is null until then.
     */
    protected fun <T> bindLife(): ObservableTransformer<T, T> {
        return ObservableTransformer { tObservable -> tObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).takeUntil(mLifeCycleSubject as Observable<T>) }
    }

    fun gotoPage(clazz: Class<*>) {
        val intent = Intent(activity, clazz)
        startActivity(intent)
    }

    fun getEmptyView(): View {
        val view = layoutInflater.inflate(R.layout.layout_empty, null)
        return view
    }


    /**
     * The given view is kept for featchData. The overlay is attached only when that view is a
     * ViewGroup, and it is inflated once and then reused.
     */
    fun setNetBadView(view: View) {
        rootView = view
        if (netBadView == null) {
            netBadView = layoutInflater.inflate(R.layout.layout_net_bad, null)
            netBadView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    featchData()
                }
            })
        }
        if (rootView is ViewGroup) {
            (rootView as ViewGroup).addView(netBadView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Removes the overlay only when a root ViewGroup was recorded. Overriding fragments should
     * call super first.
     */
    open fun featchData() {
        if (rootView != null && netBadView != null && rootView is ViewGroup) {
            (rootView as ViewGroup).removeView(netBadView)
        }
    }

    fun showDialog() {
        if (dialog == null) {
            dialog = CustomDialog(activity)
        }
        dialog!!.show()
    }


    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            // A fresh lambda is passed on each call, so no single reference is kept for cancelling
            // a queued dismissal.
            ExecutorImpl.uiDelay(200, {
                dialog!!.dismiss()
            })
        }
    }
}
