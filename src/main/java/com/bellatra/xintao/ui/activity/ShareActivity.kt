/*
 * Shows a back button and a share button. Sharing sends a text invitation through the system
 * chooser only when a user token is stored; otherwise LoginActivity opens.
 */
package com.bellatra.xintao.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bellatra.xintao.R
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.base.Constants
import com.bellatra.xintao.util.CacheSp
import kotlinx.android.synthetic.main.activity_share.*

class ShareActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        setSplashStatusBar()
        iv_back.setOnClickListener(this)
        iv_share.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == iv_back) {
            finish()
        } else if (v == iv_share) {
            // A stored token equal to "" is treated as logged out, so the user goes to the login
            // page and nothing is shared.
            if (CacheSp.getString(Constants.USER_TOKEN) == "") {
                gotoPage(LoginActivity::class.java)
            } else {
                // Builds a plain-text ACTION_SEND intent that carries the inviter's stored user
                // name, and wraps it in a chooser so the user picks the app that receives it.
                val intent = Intent(Intent.ACTION_SEND)
                intent.putExtra(Intent.EXTRA_TEXT, "http://203.0.113.10:8182/mamage/xintao，邀请人: " + CacheSp.getString(Constants.USER_NAME))
                intent.type = "text/plain"//分享文本内容
                startActivity(Intent.createChooser(intent, "分享"))
            }
        }
    }
}
