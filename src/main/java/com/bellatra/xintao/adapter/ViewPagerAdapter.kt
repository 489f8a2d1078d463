/*
 * Serves a fixed, ready-made list of fragments as ViewPager pages, one page per list entry, in
 * list order.
 */
package com.bellatra.xintao.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.bellatra.xintao.base.BaseFragment

/**
 * @category vp适配器
 */
class ViewPagerAdapter(fm: FragmentManager, private val list: List<BaseFragment>) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return list.size
    }

    /**
     * Returns the existing instance, so each fragment in the list is used for only its one page.
     */
    override fun getItem(position: Int): Fragment {
        return list[position]
    }
}
