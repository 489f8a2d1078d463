/*
 * A ViewPager that ignores swipes: it never intercepts touches and consumes each touch without
 * paging, so pages change only through code.
 */
package com.bellatra.xintao.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class NoScollViewPager : ViewPager {


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    constructor(context: Context) : this(context, null)

}
