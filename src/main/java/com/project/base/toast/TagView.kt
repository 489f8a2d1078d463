/*
 * Styles a TextView as a centered, padded tag chip with the tag drawable as background and grey
 * 15sp text, using padding given in dp.
 */
package com.project.base.toast

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.bellatra.xintao.R

class TagView(context: Context, attribute: AttributeSet? = null) : TextView(context, attribute) {
    init {
        gravity = Gravity.CENTER
        textSize = 15f
        background = ContextCompat.getDrawable(context, R.drawable.bg_tagview)
        val padding = dp2px(12f)
        setPadding(padding, dp2px(3f), padding, dp2px(3f))
        setTextColor(ContextCompat.getColor(context, R.color.text_696969))

    }

    private fun dp2px(dpValue: Float): Int {
        val scale = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 3dp gives 4.5
        // + 0.5 = 5px.
        return (dpValue * scale + 0.5f).toInt()
    }
}
