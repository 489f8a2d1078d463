/*
 * A four-tab bottom bar in which the inflated layout's four text views act as tabs. Setting
 * nowItem moves the selected state to one tab. A tap sends that tab's constant to the registered
 * CallBack, together with whether the tab is the one already selected. Tapping does not change
 * nowItem, so the receiver must set it to move the selection.
 */
package com.bellatra.xintao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bellatra.xintao.R

class BottomNavigationView(context: Context,attribute: AttributeSet?) : LinearLayout(context,attribute), View.OnClickListener {

    private var tvMain: TextView ?=null
    private var tvSort: TextView ?=null
    private var tvCollect: TextView ?=null
    private var tvMine: TextView ?=null
    private var lastSelectView: View ? = null
    private var mCallBack: CallBack ?=null
    /**
     * Setting this value first clears the previous tab's selected state, then selects and
     * remembers the tab that matches pos. For example, going from 0 to 2 clears tvMain and selects
     * tvCollect. A value outside 0..3 is stored and clears the old selection but selects nothing,
     * and lastSelectView keeps pointing at the old view.
     */
    var nowItem = 0
        set(pos) {
            field = pos
            if (lastSelectView != null) {
                lastSelectView!!.isSelected=false
            }
            if (pos == ITEM_MAIN) {
                lastSelectView = tvMain
                tvMain!!.isSelected = true
            } else if (pos == ITEM_SORT) {
                lastSelectView = tvSort
                tvSort!!.isSelected = true
            } else if (pos == ITEM_COLLECT) {
                lastSelectView = tvCollect
                tvCollect!!.isSelected = true
            } else if (pos == ITEM_MINE) {
                lastSelectView = tvMine
                tvMine!!.isSelected = true
            }
        }

    init {
        View.inflate(context, R.layout.layout_bottom_navigation,this)
        tvMain = findViewById(R.id.tvMain)
        tvSort = findViewById(R.id.tvSort)
        tvCollect = findViewById(R.id.tvCollect)
        tvMine = findViewById(R.id.tvMine)
        // This must come after the findViewById calls because the setter dereferences the tab
        // views, and it makes the first tab selected at start.
        nowItem = ITEM_MAIN

        initClick()
    }

    private fun initClick() {
        tvMain!!.setOnClickListener(this)
        tvSort!!.setOnClickListener(this)
        tvCollect!!.setOnClickListener(this)
        tvMine!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v == tvMain) {
            onClickEvent(v, ITEM_MAIN)
        } else if (v == tvSort) {
            onClickEvent(v, ITEM_SORT)
        } else if (v == tvCollect) {
            onClickEvent(v, ITEM_COLLECT)
        } else if (v == tvMine) {
            onClickEvent(v, ITEM_MINE)
        }

    }

    private fun onClickEvent(v:View, now: Int) {
        // This is true when the tapped tab is the one last chosen through nowItem, so the receiver
        // can treat the tap as a repeat.
        val isAgain = v == lastSelectView
        mCallBack!!.onBottomNavigationSelect(now, isAgain)
    }

    /**
     * A null argument is ignored, so any earlier callback stays registered.
     */
    fun setCallBack(callback: CallBack?) {
        if (callback != null) {
            mCallBack = callback
        }
    }

    interface CallBack {
        fun onBottomNavigationSelect(now: Int, isAgain: Boolean)
    }

    companion object {
        /**
         * These are the tab positions shared by nowItem and by the callback's now argument.
         */
        val ITEM_MAIN = 0x00
        val ITEM_SORT = 0x01
        val ITEM_COLLECT = 0x02
        val ITEM_MINE = 0x03
    }
}
