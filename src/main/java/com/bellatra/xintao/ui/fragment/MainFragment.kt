/*
 * Builds the home screen's tabbed pager and its channel popup. When the lazy-load hook fires, a
 * HomeTabFragment and one HomeListTabFragment for each later entry of Constants.indexList are
 * bound to viewPager and tabLayout through HomePageAdapter. The search text opens SearchActivity.
 * The "more" image shows one reused HomeChannelPopupWin, and picking a tab there moves the pager.
 * The tap handler and a delayed reset share isShowPoping to throttle how often the popup opens.
 */
package com.bellatra.xintao.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bellatra.xintao.R
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.BaseFragment
import com.bellatra.xintao.base.Constants
import com.bellatra.xintao.base.LazyFragment
import com.bellatra.xintao.ui.activity.SearchActivity
import com.bellatra.xintao.util.executor.ExecutorImpl
import com.bellatra.xintao.widget.HomeChannelPopupWin
import kotlinx.android.synthetic.main.fragment_main.*

class MainFragment : LazyFragment(), View.OnClickListener {

    private var rootView: View? = null
    // Filled only in onLazyLoad. getItem indexes it by pager position, so it must hold at least
    // Constants.titleList.size fragments, or asking for a page past its end throws.
    private var fragmentList = mutableListOf<BaseFragment>()
    private var mChannelPopupWin: HomeChannelPopupWin? = null
    // Set when the popup is shown and cleared 500 ms later by the delayed task, so taps within
    // that window do nothing.
    private var isShowPoping = false
    // Written only by the popup callback before it moves the pager.
    private var tabIndex = 0


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(R.layout.fragment_main, null)
        return rootView
    }

    override fun onUserVisiable() {
        // Runs on every visibility change, but setting the same top padding again has no further
        // effect, so repeated calls are harmless.
        if (Base.isOverLollipop() && rootView != null) {
            rootView!!.setPadding(0, Base.getStatusBarHeight(), 0, 0)
        }
    }

    override fun onUserInVisiable() {

    }

    override fun onLazyLoad() {
        fragmentList.add(HomeTabFragment())
        // Index 0 is covered by the HomeTabFragment added above. For example, four indexList
        // entries give HomeTabFragment plus list fragments for entries 1 to 3, which is four
        // pages.
        for ((index, value) in Constants.indexList.withIndex()) {
            if (index > 0) {
                fragmentList.add(HomeListTabFragment.newInstance(value))
            }
        }

        // The pages are nested inside this fragment, so they use its child fragment manager.
        val mAdapter = HomePageAdapter(childFragmentManager)
        viewPager.adapter = mAdapter
        // Runs after the adapter is set, so the tabs are created from getCount and getPageTitle.
        tabLayout.setupWithViewPager(viewPager)

        initClick()
    }

    inner class HomePageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Pages are kept alive instead of being destroyed
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return Constants.titleList[position]
        }

        override fun getCount(): Int {
            return Constants.titleList.size
        }
    }

    fun initClick() {
        tvSearch.setOnClickListener(this)
        imgMore.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when {
            // Compares the clicked view by identity against the synthetic view references.
            v === tvSearch -> {
                gotoPage(SearchActivity::class.java)
            }
            v === imgMore -> {
                initHomePw()
            }
        }
    }

    private fun initHomePw() {
        if (mChannelPopupWin == null) {
            mChannelPopupWin =
                HomeChannelPopupWin(context, object : HomeChannelPopupWin.HomeChannelPopListener {
                    override fun onTabSelect(position: Int) {
                        // Skips setting the page when the popup picks the one already shown.
                        if (viewPager.currentItem != position) {
                            tabIndex = position
                            viewPager.currentItem = tabIndex
                        }
                    }
                })
        }
        // Ignore repeated taps until the popup has been shown for a moment
        if (!isShowPoping) {
            isShowPoping = true
            // Passes the current page index to the popup each time before it is shown.
            mChannelPopupWin!!.refreshData(viewPager.currentItem)
            mChannelPopupWin!!.showAsDropDown(llTitle)
            ExecutorImpl.uiDelay(500) {
                isShowPoping = false
            }
        }
    }
}
