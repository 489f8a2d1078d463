/*
 * Drives a phone-number login and registration screen in which one form switches between two
 * modes. Clicks are routed through onClick, which checks the phone and password fields and then
 * calls doLogin, doRegister or doSendSms. Each of those creates a RankingViewModel and observes
 * what it returns, reacting to the response code. The isLogin flag and the visibility of the code
 * and inviter rows are kept in step, both by the mode toggle and by a successful registration. A
 * device identifier is read once in onCreate, cached, and sent with every registration.
 */
package com.bellatra.xintao.ui.activity

import android.Manifest
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.telephony.TelephonyManager
import android.view.View

import com.bellatra.xintao.R
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.base.Constants
import com.bellatra.xintao.util.CacheSp
import com.bellatra.xintao.util.ToastCompat
import com.bellatra.xintao.viewmodel.RankingViewModel
import java.security.MessageDigest

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), View.OnClickListener {

    private var viewModel: RankingViewModel? = null
    // True means login mode, where the main button logs in; false means register mode, where the
    // code and inviter rows are shown.
    private var isLogin = true //是否为登陆状态

    // Starts empty and is filled by getIMEI. It stays empty when getIMEI only requests the
    // permission, and doRegister sends whatever value it holds.
    private var imei = ""

    // Runs for 60 seconds with a tick each second, keeping the send button greyed and unclickable
    // while it shows the seconds left. onFinish restores the button. With 42,300 ms left, integer
    // division makes the label "42s".
    private val timer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onFinish() {
            btn_send.text = "重新发送"
            btn_send.setBackgroundResource(R.drawable.round_rect_ff6f3d)
            btn_send.isClickable = true
        }

        override fun onTick(millisUntilFinished: Long) {
            btn_send.text = (millisUntilFinished / 1000).toString() + "s"
            btn_send.setBackgroundResource(R.drawable.round_rect_aaaaaa)
            btn_send.isClickable = false
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initClick()
        getIMEI()
    }

    private fun initClick() {
        btn_click.setOnClickListener(this)
        tv_click.setOnClickListener(this)
        btn_send.setOnClickListener(this)
        iv_delete.setOnClickListener(this)
        iv_close.setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        when (v) {

            btn_click -> {//登录或注册
                // Only the length is checked: exactly 11 characters, whatever they are.
                if (et_phone.text.length != 11) {
                    ToastCompat.showToastLong("手机号码格式错误")
                    return
                }
                if (et_password.text.length < 6) {
                    ToastCompat.showToastLong("密码不能少于6位")
                    return
                }
                if (isLogin) {
                    //登录
                    doLogin(et_phone.text.toString(), et_password.text.toString())
                } else {
                    //注册
                    if (et_code.text.isEmpty()) {
                        ToastCompat.showToastLong("请填写验证码")
                        return
                    }
                    // A blank inviter becomes null, so doRegister passes null and skips caching an
                    // inviter.
                    var inviter: String? = et_inviter.text.toString()
                    if (inviter == "") {
                        inviter = null
                    }
                    doRegister(
                        et_phone.text.toString(),
                        et_password.text.toString(),
                        et_code.text.toString(),
                        inviter
                    )
                }
            }

            tv_click -> {//登录为注册，注册为登陆
                // Each tap flips the mode. The login branch sets the same views and labels that
                // doRegister restores after a successful registration.
                if (isLogin) {
                    //登陆状态需要显示验证码、邀请人、填写框 "注册"、"登陆"
                    ll_code.visibility = View.VISIBLE
                    view_code.visibility = View.VISIBLE
                    ll_inviter.visibility = View.VISIBLE
                    view_inviter.visibility = View.VISIBLE
                    btn_click.setText(R.string.register)
                    tv_click.setText(R.string.login)
                    isLogin = false
                } else {
                    //注册状态需要影藏验证码、邀请人、填写框 "登陆"、"注册"
                    ll_code.visibility = View.GONE
                    view_code.visibility = View.GONE
                    ll_inviter.visibility = View.GONE
                    view_inviter.visibility = View.GONE
                    btn_click.setText(R.string.login)
                    tv_click.setText(R.string.register)
                    isLogin = true
                }
            }

            btn_send -> {//发送验证码
                if (et_phone.text.length != 11) {
                    ToastCompat.showToastLong("手机号码格式错误")
                    return
                }
                // The countdown starts as soon as the request is issued, before any response
                // arrives.
                doSendSms(et_phone.text.toString())
                timer.start()
            }

            iv_delete -> {//清空电话号码
                et_phone.setText("")
            }

            iv_close -> {//关闭当前页面
                finish()
            }

        }
    }

    // ANDROID_ID is preferred. The TelephonyManager is used only when ANDROID_ID is null and
    // READ_PHONE_STATE is granted: API 26 and above read imei, older versions read deviceId.
    // Without the permission it requests it with request code 1 and leaves imei unchanged for this
    // call. Any value found is cached under Constants.IMEI.
    private fun getIMEI() {
        var tm = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        if (tm != null) {

            // 优先使用 ANDROID_ID，取不到时再读取设备号
            val androidId =
                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            if (androidId != null) {
                imei = androidId
                CacheSp.putString(Constants.IMEI, imei)
            } else {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_PHONE_STATE
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.READ_PHONE_STATE),
                        1
                    )
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        imei = tm.imei
                    } else {
                        imei = tm.deviceId
                    }
                    CacheSp.putString(Constants.IMEI, imei)
                }
            }
        }
    }

    // AndroidViewModelFactory.create builds a new instance on every call, replacing the field. On
    // code 0 it caches the user name, the password digest and the token, which is assumed
    // non-null, then closes the screen. Any other code only shows a failure toast.
    private fun doLogin(userName: String, password: String) {
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(Base.app()).create(
            RankingViewModel::class.java
        )
        viewModel!!.login(this, userName, password).observe(this, Observer { response ->
            if (response!!.code == 0) {
                CacheSp.putString(Constants.USER_NAME, userName)
                // Only a SHA-256 digest of the password is kept, never the password itself.
                CacheSp.putString(Constants.USER_PASSWD, MessageDigest.getInstance("SHA-256")
                    .digest(password.toByteArray()).joinToString("") { "%02x".format(it) })
                CacheSp.putString(Constants.USER_TOKEN, response.token!!)
                ToastCompat.showToastLong("登陆成功!")
                finish()
            } else {
                ToastCompat.showToastLong("登陆失败!")
            }
        })
    }

    // On code 0 it caches a non-null inviter and switches back to login mode, leaving the typed
    // fields in place. Codes 560 and 561 get their own toasts, and any other code shows nothing.
    private fun doRegister(mobile: String, password: String, code: String, inviter: String?) {
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(Base.app()).create(
            RankingViewModel::class.java
        )
        viewModel!!.register(this, imei, mobile, password, code, inviter)
            .observe(this, Observer { response ->
                if (response!!.code == 0) {
                    ToastCompat.showToastLong("注册成功!")
                    if (inviter != null) {
                        CacheSp.putString(Constants.USER_INVITER, inviter)
                    }
                    //注册成功后切回登录状态
                    ll_code.visibility = View.GONE
                    view_code.visibility = View.GONE
                    ll_inviter.visibility = View.GONE
                    view_inviter.visibility = View.GONE
                    btn_click.setText(R.string.login)
                    tv_click.setText(R.string.register)
                    isLogin = true
                }else if (response.code == 560) {
                    ToastCompat.showToastLong("验证码过时!")
                } else if (response.code == 561) {
                    ToastCompat.showToastLong("验证码错误!")
                }
            })
    }

    // The result only decides which toast appears; the countdown already started in onClick is not
    // affected.
    private fun doSendSms(phone: String) {
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(Base.app()).create(
            RankingViewModel::class.java
        )
        viewModel!!.sendSms(this, phone).observe(this, Observer { response ->
            if (response!!.code == 0) {
                ToastCompat.showToastLong("验证码发送成功!")
            } else {
                ToastCompat.showToastLong("验证码发送失败!")
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from updating the send button after the activity is
        // destroyed.
        timer.cancel()
    }

}
