package com.bellatra.xintao.widget.taglayout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * Lays its children left to right and wraps to a new line when one is full.
 */
open class FlowLayout(context: Context?, attributeSet: AttributeSet?) : ViewGroup(context, attributeSet) {

    private val gap = (8 * resources.displayMetrics.density).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val height = placeChildren(width, false) + paddingTop + paddingBottom
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        placeChildren(r - l, true)
    }

    // Walks the lines, laying the children out when layout is true; returns the height of all lines.
    private fun placeChildren(width: Int, layout: Boolean): Int {
        val right = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (x > paddingLeft && x + child.measuredWidth > right) {
                x = paddingLeft
                y += lineHeight + gap
                lineHeight = 0
            }
            if (layout) {
                child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            }
            x += child.measuredWidth + gap
            lineHeight = Math.max(lineHeight, child.measuredHeight)
        }
        return y + lineHeight - paddingTop
    }
}
