/*
 * Hosts the app's four main tabs and checks once at start-up whether a newer release exists.
 * onCreate builds the layout, then wires a ViewPager of fragments to a custom bottom navigation
 * bar whose callback drives page changes. It then asks RankingViewModel for upgrade info and shows
 * an update dialog when the server reports a newer version. Back presses go through a two-press
 * timer held in firstClickTime.
 */
package com.bellatra.xintao.ui.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import com.bellatra.xintao.R
import com.bellatra.xintao.adapter.ViewPagerAdapter
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.base.BaseFragment
import com.bellatra.xintao.model.Update
import com.bellatra.xintao.ui.fragment.MainFragment
import com.bellatra.xintao.ui.fragment.MineFragment
import com.bellatra.xintao.ui.fragment.RankingFragment
import com.bellatra.xintao.ui.fragment.SortFragment
import com.bellatra.xintao.update.UpdateDialogFragment
import com.bellatra.xintao.util.ToastCompat
import com.bellatra.xintao.util.executor.ExecutorImpl
import com.bellatra.xintao.viewmodel.RankingViewModel
import com.bellatra.xintao.widget.BottomNavigationView
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : BaseActivity() {

    private var viewModel : RankingViewModel?=null
    var firstClickTime: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarImmerse()
        setContentView(R.layout.activity_home)
        initView()

        update()
    }

    private fun initView(){

        val fragments = ArrayList<BaseFragment>()
        fragments.add(MainFragment())
        fragments.add(SortFragment())
        fragments.add(RankingFragment())
        fragments.add(MineFragment())

        val adapter = ViewPagerAdapter(supportFragmentManager, fragments)
        viewPager.adapter = adapter
        // With four pages, a limit of 4 keeps every tab fragment alive, so switching tabs never
        // recreates one.
        viewPager.offscreenPageLimit = 4
        bottomView.setCallBack(object : BottomNavigationView.CallBack {
            override fun onBottomNavigationSelect(now: Int, isAgain: Boolean) {
                // Tapping the tab that is already selected does nothing; otherwise the page jumps
                // without animation and the bar records the new index.
                if(!isAgain){
                    viewPager.setCurrentItem(now, false)
                    bottomView.nowItem = now
                }
            }
        })

    }

    // Exit only when back is pressed twice within two seconds
    override fun onBackPressed() {
        val secondClickTime = System.currentTimeMillis()
        if (firstClickTime == 0L) {
            ToastCompat.showToastShort("再按一次退出")
            firstClickTime = secondClickTime
            // Resetting after 2000 ms means a later press starts the cycle again. Example: first
            // press at t=0 and second at t=1500 gives 1500 < 2000, so the activity finishes.
            ExecutorImpl.uiDelay(2000){ firstClickTime = 0L }
        } else if (secondClickTime - firstClickTime < 2000) {
            finish()
        }
    }

    private fun update() {
        // create() builds a fresh instance here rather than fetching one scoped to this activity.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(Base.app()).create(RankingViewModel::class.java)
        viewModel?.upgrade(this,"1.0.1")!!.observe(this, object : Observer<Update>{
            override fun onChanged(t: Update?) {
                // The version check is a lexicographic String comparison. Example: "1.0.1" <
                // "1.0.2" is true, so the dialog is shown.
                if(t?.code == "0" && t.data != null && "1.0.1" < t.data!!.newVersion){
                    var updateDialogFragment = UpdateDialogFragment()
                    updateDialogFragment.show(supportFragmentManager, "DIALOG")
                    updateDialogFragment.setData(t.data)
                }
            }
        })

    }

}
