/*
 * Hosts one CollectFragment in vgContainer under the tag "CollectionActivity", calling
 * setImageBack on it before it is added.
 */
package com.bellatra.xintao.ui.activity

import android.os.Bundle
import com.bellatra.xintao.R
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.ui.fragment.CollectFragment

class CollectionActivity :BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection)
        // After a recreation the restored fragment is reused, so only one is ever added.
        val fragment = (supportFragmentManager.findFragmentByTag("CollectionActivity") as CollectFragment?
            ?: CollectFragment()).apply { setImageBack() }
        if (fragment.isAdded) return
        // The commit allows state loss, so it does not throw if the activity's state has already
        // been saved.
        supportFragmentManager.beginTransaction()
            .add(R.id.vgContainer,fragment,"CollectionActivity")
            .show(fragment)
            .commitAllowingStateLoss()
    }
}
