/*
 * Shows the About screen by setting the title bar from the about string and the status bar, then
 * writing a fixed version label into tvVersion.
 */
package com.bellatra.xintao.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.bellatra.xintao.R
import com.bellatra.xintao.base.BaseActivity

class VersionActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version)
        val title: String = resources.getString(R.string.about)
        setTitlebar(title)
        setStatusBar()

        var tv = findViewById<TextView>(R.id.tvVersion)
        tv.text = "V1.0.1"
    }
}
