/*
 * Lets the user request a payout to an Alipay account entered twice. onCreate reads the cached
 * USER_AMOUNT, shows it as coins, and renders four rule tips. Tapping the withdraw button
 * validates the two account fields and calls doWithdraw. doWithdraw posts the request through
 * RankingViewModel and, on success, subtracts the paid coins from the cached balance before
 * closing.
 */
package com.bellatra.xintao.ui.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.bellatra.xintao.R
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.base.Constants
import com.bellatra.xintao.util.CacheSp
import com.bellatra.xintao.util.ToastCompat
import com.bellatra.xintao.viewmodel.RankingViewModel

class WithdrawActivity : BaseActivity(),View.OnClickListener {
    private var tips1 = "1.申请提现是直接提现到你所填的支付宝账号。"
    private var tips2 = "2.提现时<font color='#FF6F06'>请务必正确填写支付宝账号(手机号或邮箱账号)</font>如因个人原因,支付宝账号填写错误,损失将由自己承担。"
    private var tips3 = "3.提现申请提交后将在<font color='#FF6F06'>1-3个工作日</font>内审核到账,请耐心等待。"
    private var tips4 = "4.每日提现申请<font color='#FF6F06'>仅限1次</font>,若当日次数已用完,请次日在申请。"

    private var viewModel: RankingViewModel? = null
    /**
     * Holds the amount in its cached unit. The coin figure shown and sent is amount*100: for
     * example, 5 gives the label 500金币 and a request for 500.
     */
    private var amount = 0

    override fun onClick(v: View?) {
        when(v) {
            findViewById<Button>(R.id.btn_withdraw) -> {
                // Both fields must be non-empty and match exactly, with no trimming, before
                // doWithdraw runs.
                if (findViewById<EditText>(R.id.et_alipay_account).text.length == 0 ||
                        findViewById<EditText>(R.id.et_confirm_account).text.length == 0) {
                    ToastCompat.showToastLong("账号不能为空")
                    return
                } else {
                    if (findViewById<EditText>(R.id.et_alipay_account).text.toString() !=
                            findViewById<EditText>(R.id.et_confirm_account).text.toString()) {
                        ToastCompat.showToastLong("两次账号不一样,请确认")
                        return
                    }

                    var acc = findViewById<EditText>(R.id.et_alipay_account).text.toString()
                    doWithdraw(acc)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        val title: String = resources.getString(R.string.withdraw)
        setTitlebar(title)
        initClick()
        setStatusBar()

        amount = CacheSp.getInt(Constants.USER_AMOUNT)
        var tv = findViewById<TextView>(R.id.tv_confirm_coin)
        tv.text = "$amount"+"00"+"金币"

    }

    private fun initClick() {
        findViewById<Button>(R.id.btn_withdraw).setOnClickListener(this)

        // Only tips2 to tips4 carry font tags and go through Html.fromHtml, while tips1 is set as
        // plain text.
        findViewById<TextView>(R.id.tv_tips1).text = tips1
        findViewById<TextView>(R.id.tv_tips2).text = Html.fromHtml(tips2)
        findViewById<TextView>(R.id.tv_tips3).text = Html.fromHtml(tips3)
        findViewById<TextView>(R.id.tv_tips4).text = Html.fromHtml(tips4)
    }

    private fun doWithdraw(account: String) {
        // A new RankingViewModel is created from the application factory on each tap, and its
        // result is observed with this activity as the lifecycle owner.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(Base.app())
            .create(RankingViewModel::class.java)
        viewModel!!.withdrawal(this, CacheSp.getString(Constants.USER_TOKEN)!!,amount*100,account)
            .observe(this, Observer {
                // Success means a non-null response with code 0. The cached coin balance is then
                // reduced by amount*100: for example, 1200 coins with amount 5 leaves 700.
                if (it != null && it.code == 0) {
                    ToastCompat.showToastLong("提交成功")
                    val coinOld = CacheSp.getInt(Constants.USER_COIN)
                    val coinNew = coinOld-amount*100
                    CacheSp.putInt(Constants.USER_COIN,coinNew)

                    finish()
                } else {
                    ToastCompat.showToastLong("提交失败")
                }
            })
    }
}
