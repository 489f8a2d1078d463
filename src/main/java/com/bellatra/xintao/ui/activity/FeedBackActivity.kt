/*
 * Takes feedback text and, when the button is pressed, either toasts that feedback may not be
 * empty or clears the field, toasts that feedback is done and closes the screen.
 */
package com.bellatra.xintao.ui.activity

import android.os.Bundle
import android.view.View
import com.bellatra.xintao.R
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.util.ToastCompat
import kotlinx.android.synthetic.main.activity_feed_back.*

class FeedBackActivity :BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
        setTitlebar(resources.getString(R.string.feedback))
        setStatusBar()
        feedback.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?){
                // A text made only of spaces is not empty here, so it is accepted.
                if (edit.text.toString().isEmpty()){
                    ToastCompat.showToastShort("反馈不允许空")
                }else{
                    edit.text.clear()
                    ToastCompat.showToastShort("反馈完成")
                    finish()
                }

            }

        })
    }
}
