/*
 * Shows centered toasts that use a custom ToastTextView, caching one Toast and view pair for short
 * messages and another for long ones. Each show call builds its pair from the application context
 * on first use. It then sets the new text and shows the same Toast again rather than creating a
 * fresh one. Empty messages are ignored.
 */
package com.bellatra.xintao.util

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast

import com.bellatra.xintao.base.Base
import com.project.base.toast.ToastTextView

object ToastCompat {

    private var toastShort: Toast? = null
    private var toastLong: Toast? = null
    private var mMsgShort: ToastTextView? = null
    private var mMsgLong: ToastTextView? = null

    private fun initShort(activity: Context) {
        // If either member is missing, both are rebuilt, so the toast always shows the view that
        // is being updated.
        if (toastShort == null || mMsgShort == null) {
            toastShort = Toast(activity)
            toastShort!!.setDuration(Toast.LENGTH_SHORT)
            mMsgShort = ToastTextView(activity)
            toastShort!!.setGravity(Gravity.CENTER, 0, 0)
            toastShort!!.setView(mMsgShort)
        }
    }

    private fun initLong(activity: Context) {
        if (toastLong == null || mMsgLong == null) {
            toastLong = Toast(activity)
            toastLong!!.setDuration(Toast.LENGTH_LONG)
            mMsgLong = ToastTextView(activity)
            toastLong!!.setGravity(Gravity.CENTER, 0, 0)
            toastLong!!.setView(mMsgLong)
        }
    }

    fun showToastShort(msg: String) {
        if (TextUtils.isEmpty(msg)) {
            return
        }
        initShort(Base.app())
        mMsgShort!!.setText(msg)
        toastShort!!.show()
    }

    fun showToastLong(msg: String) {
        if (TextUtils.isEmpty(msg)) {
            return
        }
        initLong(Base.app())
        mMsgLong!!.setText(msg)
        toastLong!!.show()
    }
}
