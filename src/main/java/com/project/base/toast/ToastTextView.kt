/*
 * Styles a TextView as a toast message with centered white 15sp text on the toast drawable.
 * Padding is set in dp, and the width is capped so long messages wrap.
 */
package com.project.base.toast

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.bellatra.xintao.R

class ToastTextView(context: Context, attribute: AttributeSet? = null) : TextView(context, attribute) {
    /**
     * Property initializers run before init, so this width is ready when init reads it.
     */
    private val textMaxWidth = dp2px(250f)
    private val padLAndR = dp2px(26f)
    init {
        gravity = Gravity.CENTER
        textSize = 15f
        background = ContextCompat.getDrawable(context, R.drawable.bg_toast)
        setPadding(dp2px(15f), dp2px(9f), dp2px(15f), dp2px(9f))
        setTextColor(ContextCompat.getColor(context, android.R.color.white))
        // maxWidth is measured in pixels, so the converted 250dp value makes long text wrap inside
        // that width instead of widening the view.
        maxWidth = textMaxWidth
    }

    /**
     * Rounds to the nearest pixel: 9dp at density 1.5 gives 13.5 + 0.5 = 14px.
     */
    private fun dp2px(dpValue: Float): Int {
        val scale = resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
