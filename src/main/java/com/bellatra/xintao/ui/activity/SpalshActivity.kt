package com.bellatra.xintao.ui.activity

import android.os.Bundle

import com.bellatra.xintao.R
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.util.executor.ExecutorImpl

class SpalshActivity : BaseActivity() {

    companion object {
        val GO_HOME = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSplashStatusBar()
        setContentView(R.layout.activity_spalsh)
        ExecutorImpl.uiDelay(2000) {
            gotoPage(HomeActivity::class.java)
            finish()
        }
    }

    override fun onDestroy() {
        window.decorView.background = null
        super.onDestroy()
    }

}
