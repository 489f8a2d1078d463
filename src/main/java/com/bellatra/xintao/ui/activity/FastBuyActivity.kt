/*
 * Shows five time-slot tabs, each a FastBuyFragment, and opens on the slot that began most
 * recently. titles holds the start hours and hour_types the type given to the fragment at the same
 * index, so the two arrays must stay the same length. initTitle fills fragmentList and titleList
 * in matching order before setting the adapter, which reads both by position.
 */
package com.bellatra.xintao.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup
import com.bellatra.xintao.R
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.base.BaseFragment
import com.bellatra.xintao.ui.fragment.FastBuyFragment
import kotlinx.android.synthetic.main.activity_fast_busy.*
import java.util.Calendar

class FastBuyActivity : BaseActivity() {

    var titles = intArrayOf(0, 10, 12, 15, 20)//时间点
    var hour_types = intArrayOf(6, 7, 8, 9, 10)//时间点对应类型
    var titleList: MutableList<String> = ArrayList()//需要添加的title数组
    private var fragmentList: MutableList<BaseFragment> = ArrayList()//需要添加的fragment数组
    private var now = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fast_busy)
        setTitlebar(resources.getString(R.string.str_fast_buy))
        initTitle()
        setStatusBar()
    }

    private fun initTitle() {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        for (i in titles.indices) {
            // Hours rise through titles, so now ends as the last slot starting at or before the
            // current hour. At 13 it is index 2 (12:00), and before 10 it stays 0.
            if (titles[i] <= hour)
                now = i
            val fragment = FastBuyFragment.newInstance(hour_types[i])
            fragmentList.add(fragment)
        }

        for (element in titles) {
            titleList.add(element.toString() + ":00")
        }

        viewPager.adapter = FastBuyAdapter(supportFragmentManager)
        tabLayout.setupWithViewPager(viewPager)
        // This is set after the tabs are bound, so the selected tab follows the page.
        viewPager.currentItem = now
    }

    inner class FastBuyAdapter(fm:FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titleList[position]
        }

        override fun getCount(): Int {
            return titleList.size
        }

        // Pages are kept instead of being destroyed
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        }

    }

}
