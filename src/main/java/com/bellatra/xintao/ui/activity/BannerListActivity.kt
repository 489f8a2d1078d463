/*
 * Shows a two-column grid of products for one banner named by the intent extras. initView binds
 * ProductSelectAdapter to the products list, then observes HomeViewModel.getBannerList. Each
 * response with code 1 and non-null data is appended to that list and the adapter is notified.
 */
package com.bellatra.xintao.ui.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.bellatra.xintao.R
import com.bellatra.xintao.adapter.ProductSelectAdapter
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.model.DbBean
import com.bellatra.xintao.viewmodel.HomeViewModel
import kotlinx.android.synthetic.main.activity_banner_list.*

class BannerListActivity :BaseActivity(){
    private var title:String? = null
    private var id:String = ""

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_banner_list)
        // Both extras must be present, because id is a non-null String and title is later asserted
        // with !!, so a missing extra throws.
        title = intent.getStringExtra("title")
        id = intent.getStringExtra("id")
        initView()
        setStatusBar()
    }

    private var products:MutableList<DbBean> = ArrayList()
    private var adapter:ProductSelectAdapter? = null

    private fun initView(){
        setTitlebar(title!!)
        val manager = GridLayoutManager(this,2)
        recycleView.layoutManager = manager
        adapter = ProductSelectAdapter(this,products)
        recycleView.adapter = adapter
        val model = ViewModelProvider.AndroidViewModelFactory.getInstance(Base.app())
            .create(HomeViewModel::class.java)
        model.getBannerList(this,id).observe(this, Observer {
            if (it != null && it.code == 1 && it.data != null){
                products.addAll(it.data!!)
                adapter!!.notifyDataSetChanged()
            }
            // This check runs on every emission, including failed ones, so an error or an empty
            // first result shows the empty view.
            if (products.size == 0){
                adapter!!.emptyView = emptyView
            }
        })
    }
}
