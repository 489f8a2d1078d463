/*
 * Shows the splash layout, then after 2000 ms on the UI thread opens HomeActivity and finishes
 * itself.
 */
package com.bellatra.xintao.ui.activity

import android.os.Bundle

import com.bellatra.xintao.R
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.util.executor.ExecutorImpl

class SpalshActivity : BaseActivity() {

    companion object {
        val GO_HOME = 1
    }

    /**
     * Kept in a field so the same lambda instance reaches both uiDelay and removeCallbacks.
     */
    private val goHome = {
        gotoPage(HomeActivity::class.java)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSplashStatusBar()
        setContentView(R.layout.activity_spalsh)
        ExecutorImpl.uiDelay(2000, goHome)
    }

    override fun onDestroy() {
        // Leaving before the 2 s are up cancels the move to the home screen.
        ExecutorImpl.removeCallbacks(goHome)
        window.decorView.background = null
        super.onDestroy()
    }

}
