/*
 * Shows the user's cached coin balance above a list of coin detail records fetched through
 * RankingViewModel, plus a withdrawal panel where one of six amounts can be picked. onResume reads
 * the balance from CacheSp, shows a dialog and calls getDetailData, which empties the list and
 * refills it once the observed response arrives, then dismisses the dialog. Swipe-to-refresh runs
 * the same fetch. The visibility of tv_withdraw serves as the mode flag: GONE means the withdrawal
 * panel is showing, and both the title bar's navigation button and the back key use it to return
 * to the detail view before finishing.
 */
package com.bellatra.xintao.ui.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.bellatra.xintao.R
import com.bellatra.xintao.adapter.CoinDetailAdapter
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.base.Constants
import com.bellatra.xintao.model.CoinDetailResponse
import com.bellatra.xintao.util.CacheSp
import com.bellatra.xintao.util.ToastCompat
import com.bellatra.xintao.viewmodel.RankingViewModel
import kotlinx.android.synthetic.main.activity_coin.*

class CoinActivity : BaseActivity(), View.OnClickListener{

    // Selected withdrawal amount, set to 1, 5, 10, 30, 50 or 99 by the option clicks; the default
    // of 1 requires a cached balance of at least 100 coins to withdraw.
    private var amount = 1
    private var detailViewModel: RankingViewModel? = null
    private var coinDetailAdapter: CoinDetailAdapter? = null
    private var llManager: LinearLayoutManager? = null
    // The same list instance is handed to CoinDetailAdapter in onCreate and is only changed in
    // place, never reassigned.
    private var details: MutableList<CoinDetailResponse.CoinDetailBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coin)
        setTitlebar(resources.getString(R.string.my_coin))
        initClick()
        setStatusBar()
        // Same rule as onBackPressed: leave withdraw mode if it is showing, otherwise close the
        // activity.
        titleBar.setNavigationOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if(tv_withdraw.visibility == View.GONE){
                    tv_withdraw.visibility = View.VISIBLE
                    rl_detail.visibility = View.VISIBLE
                    titleBar.setmTitle(resources.getString(R.string.my_coin))
                }else{
                    finish()
                }
            }

        })
        srl_coins.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                getDetailData()
            }
        })
        // Must be created here, before onResume calls getDetailData, which dereferences the
        // adapter with !!.
        coinDetailAdapter = CoinDetailAdapter(applicationContext,details)
        llManager = LinearLayoutManager(applicationContext)
        rv_coins.layoutManager = llManager
        rv_coins.adapter = coinDetailAdapter
    }

    override fun onResume() {
        super.onResume()
        // The balance comes from the cache, not from the detail response, and is reread on every
        // resume, for example after returning from WithdrawActivity.
        tv_coin_coin.text = CacheSp.getInt(Constants.USER_COIN).toString()
        // The dialog shown here is dismissed in the observer; a swipe refresh shows no dialog, but
        // onChanged still calls dismissDialog.
        showDialog()
        getDetailData()
    }

    private fun getDetailData() {
        // Clearing first removes stale rows while the request is pending and keeps a refresh from
        // appending duplicates.
        details.clear()
        coinDetailAdapter!!.notifyDataSetChanged()
        // The factory's create builds a new instance on every call, so each fetch registers a
        // fresh LiveData observer instead of reusing one retained view model.
        detailViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(Base.app()).create(RankingViewModel::class.java)
        // Throws if no token is cached; the observer is bound to this activity's lifecycle.
        detailViewModel!!.gold_detailed(this,CacheSp.getString(Constants.USER_TOKEN)!!).observe(this,object :Observer<CoinDetailResponse>{
            override fun onChanged(t: CoinDetailResponse?) {
                // The spinner is stopped for every response, including null or failed ones.
                if (srl_coins.isRefreshing) {
                    srl_coins.isRefreshing = false
                }
                if (t != null) {
                    // Rows are added only when code is 0; any other code leaves the list empty, so
                    // the empty view is shown below.
                    if (t.code == 0) {
                        if (t.data != null) {
                            details.addAll(t.data!!)
                            coinDetailAdapter!!.notifyDataSetChanged()
                        }
                    }
                    // A null response skips this check entirely, but the dialog is still
                    // dismissed.
                    if (details.isEmpty())
                        coinDetailAdapter!!.setEmptyView(emptyView)
                }
                dismissDialog()
            }

        })
    }

    // Only the gray options get listeners, so clicking the already selected orange option does
    // nothing.
    private fun initClick() {
        tv_withdraw.setOnClickListener(this)
        btn_require_withdraw.setOnClickListener(this)
        rl_gray_1.setOnClickListener(this)
        rl_gray_5.setOnClickListener(this)
        rl_gray_10.setOnClickListener(this)
        rl_gray_30.setOnClickListener(this)
        rl_gray_50.setOnClickListener(this)
        rl_gray_99.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by equality against the synthetic view references.
        when(v){
            tv_withdraw ->{
                showWithdrawViews()
                titleBar.setmTitle(resources.getString(R.string.want_to_withdraw))
            }
            btn_require_withdraw ->{
                // Each unit of amount costs 100 coins: choosing 30 needs 3000, so a balance of
                // 2999 shows the insufficient-coins toast.
                if(CacheSp.getInt(Constants.USER_COIN) < amount * 100 )
                    ToastCompat.showToastLong("金币数量不足,无法提现")
                else{
                    // The chosen amount reaches WithdrawActivity through CacheSp rather than as an
                    // intent extra.
                    CacheSp.putInt(Constants.USER_AMOUNT,amount)
                    gotoPage(WithdrawActivity::class.java)
                }
            }
            // Every option branch follows the same pattern: set amount, hide its own gray view,
            // show its orange view, and restore the other five to gray, so exactly one option
            // looks selected.
            rl_gray_1 ->{
                amount = 1
                rl_gray_1.visibility = View.GONE
                rl_orange_1.visibility = View.VISIBLE
                rl_orange_5.visibility = View.GONE
                rl_orange_10.visibility = View.GONE
                rl_orange_30.visibility = View.GONE
                rl_orange_50.visibility = View.GONE
                rl_orange_99.visibility = View.GONE
                rl_gray_5.visibility = View.VISIBLE
                rl_gray_10.visibility = View.VISIBLE
                rl_gray_30.visibility = View.VISIBLE
                rl_gray_50.visibility = View.VISIBLE
                rl_gray_99.visibility = View.VISIBLE
            }
            // Selects 5; a withdrawal then needs at least 500 cached coins.
            rl_gray_5 ->{
                amount = 5
                rl_gray_5.visibility = View.GONE
                rl_orange_5.visibility = View.VISIBLE
                rl_orange_1.visibility = View.GONE
                rl_orange_10.visibility = View.GONE
                rl_orange_30.visibility = View.GONE
                rl_orange_50.visibility = View.GONE
                rl_orange_99.visibility = View.GONE
                rl_gray_1.visibility = View.VISIBLE
                rl_gray_10.visibility = View.VISIBLE
                rl_gray_30.visibility = View.VISIBLE
                rl_gray_50.visibility = View.VISIBLE
                rl_gray_99.visibility = View.VISIBLE
            }
            // Selects 10; a withdrawal then needs at least 1000 cached coins.
            rl_gray_10 ->{
                amount = 10
                rl_gray_10.visibility = View.GONE
                rl_orange_10.visibility = View.VISIBLE
                rl_orange_1.visibility = View.GONE
                rl_orange_5.visibility = View.GONE
                rl_orange_30.visibility = View.GONE
                rl_orange_50.visibility = View.GONE
                rl_orange_99.visibility = View.GONE
                rl_gray_1.visibility = View.VISIBLE
                rl_gray_5.visibility = View.VISIBLE
                rl_gray_30.visibility = View.VISIBLE
                rl_gray_50.visibility = View.VISIBLE
                rl_gray_99.visibility = View.VISIBLE
            }
            // Selects 30; a withdrawal then needs at least 3000 cached coins.
            rl_gray_30 ->{
                amount = 30
                rl_gray_30.visibility = View.GONE
                rl_orange_30.visibility = View.VISIBLE
                rl_orange_1.visibility = View.GONE
                rl_orange_5.visibility = View.GONE
                rl_orange_10.visibility = View.GONE
                rl_orange_50.visibility = View.GONE
                rl_orange_99.visibility = View.GONE
                rl_gray_1.visibility = View.VISIBLE
                rl_gray_5.visibility = View.VISIBLE
                rl_gray_10.visibility = View.VISIBLE
                rl_gray_50.visibility = View.VISIBLE
                rl_gray_99.visibility = View.VISIBLE
            }
            // Selects 50; a withdrawal then needs at least 5000 cached coins.
            rl_gray_50 ->{
                amount = 50
                rl_gray_50.visibility = View.GONE
                rl_orange_50.visibility = View.VISIBLE
                rl_orange_1.visibility = View.GONE
                rl_orange_5.visibility = View.GONE
                rl_orange_10.visibility = View.GONE
                rl_orange_30.visibility = View.GONE
                rl_orange_99.visibility = View.GONE
                rl_gray_1.visibility = View.VISIBLE
                rl_gray_5.visibility = View.VISIBLE
                rl_gray_10.visibility = View.VISIBLE
                rl_gray_30.visibility = View.VISIBLE
                rl_gray_99.visibility = View.VISIBLE
            }
            // Selects 99; a withdrawal then needs at least 9900 cached coins.
            rl_gray_99 ->{
                amount = 99
                rl_gray_99.visibility = View.GONE
                rl_orange_99.visibility = View.VISIBLE
                rl_orange_1.visibility = View.GONE
                rl_orange_5.visibility = View.GONE
                rl_orange_10.visibility = View.GONE
                rl_orange_30.visibility = View.GONE
                rl_orange_50.visibility = View.GONE
                rl_gray_1.visibility = View.VISIBLE
                rl_gray_5.visibility = View.VISIBLE
                rl_gray_10.visibility = View.VISIBLE
                rl_gray_30.visibility = View.VISIBLE
                rl_gray_50.visibility = View.VISIBLE
            }
        }
    }

    // Hiding tv_withdraw is what marks withdraw mode for onBackPressed and the navigation click.
    private fun showWithdrawViews() {
        tv_withdraw.visibility = View.GONE
        rl_detail.visibility = View.GONE
    }

    override fun onBackPressed() {
        // In withdraw mode, back restores the detail view and title instead of closing; the
        // selected amount is kept.
        if(tv_withdraw.visibility == View.GONE){
            tv_withdraw.visibility = View.VISIBLE
            rl_detail.visibility = View.VISIBLE
            titleBar.setmTitle(resources.getString(R.string.my_coin))
        }else{
            super.onBackPressed()
        }
    }
}
