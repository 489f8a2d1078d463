/*
 * Runs the "mine" profile screen, whose state follows the token saved in CacheSp. Each time the
 * screen becomes visible, the token is read again. With a token, the user's info is requested
 * through RankingViewModel, and the coin count and inviter name are written to the view and to
 * CacheSp. Without one, login prompts are shown. Click listeners are attached once in onLazyLoad.
 * onClick then sends each row to an activity, a Base helper or the cache-clearing task. The
 * profile and coin rows use the token last read to choose between login and the logged-in page.
 */
package com.bellatra.xintao.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bellatra.xintao.R
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.base.Constants
import com.bellatra.xintao.base.LazyFragment
import com.bellatra.xintao.model.UserInfoResponse
import com.bellatra.xintao.ui.activity.CoinActivity
import com.bellatra.xintao.ui.activity.CollectionActivity
import com.bellatra.xintao.ui.activity.FeedBackActivity
import com.bellatra.xintao.ui.activity.FootActivity
import com.bellatra.xintao.ui.activity.LoginActivity
import com.bellatra.xintao.ui.activity.ShareActivity
import com.bellatra.xintao.ui.activity.UserInfoActivity
import com.bellatra.xintao.ui.activity.VersionActivity
import com.bellatra.xintao.util.CacheSp
import com.bellatra.xintao.util.ToastCompat
import com.bellatra.xintao.viewmodel.RankingViewModel
import com.bellatra.xintao.widget.CustomDialog
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : LazyFragment(), View.OnClickListener {

    private var rootView: View? = null

    private var viewModel: RankingViewModel? = null
    // An empty string means logged out. It starts empty, so taps before the first visibility call
    // go to LoginActivity.
    private var token = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(R.layout.fragment_mine, null)
        return rootView
    }

    override fun onUserVisiable() {
        // CacheSp must return a non-null string for this key; a null result throws at the !!.
        token = CacheSp.getString(Constants.USER_TOKEN)!!
        if (token != "") {
            // Called on every visibility while logged in, so each time a new view model is made
            // and a new observer is added.
            initData()
            // The logo is made INVISIBLE, which keeps its layout space, while the logged-out
            // branch uses GONE for ivUserLogin.
            ivUserLogo.visibility = View.INVISIBLE
            ivUserLogin.visibility = View.VISIBLE
            tvUserName.text = CacheSp.getString(Constants.USER_NAME)
        } else {
            tvUserName.setText(R.string.not_login)
            tv_coins.setText(R.string.login_hint)
            ivUserLogo.visibility = View.VISIBLE
            ivUserLogin.visibility = View.GONE
        }
    }

    override fun onUserInVisiable() {

    }

    override fun onLazyLoad() {
        dampScrollView.setDampView(dampView)
        initClick()
    }

    private fun initClick() {
        ivUserLogo.setOnClickListener(this)
        ivUserLogin.setOnClickListener(this)
        tvUserName.setOnClickListener(this)
        tv_order.setOnClickListener(this)
        tv_cart.setOnClickListener(this)
        tv_coupon.setOnClickListener(this)
        tv_collection.setOnClickListener(this)
        rlFootPrint.setOnClickListener(this)
        rlFriend.setOnClickListener(this)
        rlVoucher.setOnClickListener(this)
        rlCustomerService.setOnClickListener(this)
        rlFeedBack.setOnClickListener(this)
        rlClean.setOnClickListener(this)
        rlUpdate.setOnClickListener(this)
        rlAbout.setOnClickListener(this)
        rlInvite.setOnClickListener(this)
        tv_coins.setOnClickListener(this)
    }

    private fun initData() {
        // Calling create on the factory directly gives a new RankingViewModel each time; it is not
        // kept in a ViewModelStore.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(Base.app())
            .create(RankingViewModel::class.java)
        // The host activity must be a BaseActivity or the cast throws. Observing with this
        // fragment as owner limits delivery to its active lifecycle and drops the observer when it
        // is destroyed.
        viewModel!!.myInfo(activity as BaseActivity, token)
            .observe(this, object : Observer<UserInfoResponse> {
                override fun onChanged(t: UserInfoResponse?) {
                    // A null response or any nonzero code leaves the previous coin text and cached
                    // values unchanged.
                    if (t != null && t.code == 0) {
                        // The text is the fixed prefix followed by the number, so an integral of
                        // 120 is shown as the prefix then "120". The same value is cached under
                        // USER_COIN.
                        tv_coins.text = "当前金币," + t.data!!.integral
                        CacheSp.putInt(Constants.USER_COIN, t.data!!.integral)
                        // The inviter entry is written only when integralName is present, so an
                        // older stored value stays otherwise.
                        if (t.data!!.integralName != null) {
                            CacheSp.putString(Constants.USER_INVITER, t.data!!.integralName!!)
                        }
                    }
                }

            })
    }

    override fun onClick(v: View?) {
        when {
            // The logo, login icon and name share one rule: an empty token opens LoginActivity,
            // and any other token opens UserInfoActivity. The coins text follows the same check
            // but opens CoinActivity.
            v === ivUserLogo -> {
                if (token == "") {
                    gotoPage(LoginActivity::class.java)
                } else {
                    gotoPage(UserInfoActivity::class.java)
                }
            }
            v === ivUserLogin -> {
                if (token == "") {
                    gotoPage(LoginActivity::class.java)
                } else {
                    gotoPage(UserInfoActivity::class.java)
                }
            }
            v === tvUserName -> {
                if (token == "") {
                    gotoPage(LoginActivity::class.java)
                } else {
                    gotoPage(UserInfoActivity::class.java)
                }
            }
            v === tv_coins -> {
                if (token == "") {
                    gotoPage(LoginActivity::class.java)
                } else {
                    gotoPage(CoinActivity::class.java)
                }
            }
            // The order and coupon rows both go to the same Base.goMyTaoBao call.
            v === tv_order -> {
                Base.goMyTaoBao()
            }
            v === tv_cart -> {
                Base.goCart()
            }
            v === tv_coupon -> {
                Base.goMyTaoBao()
            }
            v === tv_collection -> {
                gotoPage(CollectionActivity::class.java)
            }
            v === rlFootPrint -> {
                gotoPage(FootActivity::class.java)
            }
            v === rlFriend -> {
                gotoPage(UserInfoActivity::class.java)
            }
            v === rlVoucher -> {

            }
            v == rlCustomerService -> {

            }
            v === rlInvite -> {
                gotoPage(ShareActivity::class.java)
            }
            v === rlFeedBack -> {
                gotoPage(FeedBackActivity::class.java)
            }
            v === rlClean -> {
                // The dialog stays up until the consumer below has cleared both caches.
                val dialog = CustomDialog(activity)
                dialog.show()
                // Disk cache is cleared off the main thread, memory cache on it
                Observable.create(ObservableOnSubscribe<Any> {
                    // Glide requires clearDiskCache off the main thread and clearMemory on it,
                    // which is why the subscribe and observe schedulers differ.
                    Glide.get(context!!).clearDiskCache()
                    // The empty-string item carries no data; it only triggers the main-thread
                    // consumer.
                    it.onNext("")
                    it.onComplete()
                })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        // context!! throws if the fragment has been detached by the time the disk
                        // clear finishes.
                        Glide.get(context!!).clearMemory()
                        ToastCompat.showToastShort("缓存清空成功！")
                        dialog.dismiss()
                    })
            }
            v === rlUpdate -> {
                ToastCompat.showToastShort("已是最新版本!")
            }
            v === rlAbout -> {
                gotoPage(VersionActivity::class.java)
            }
        }
    }
}
