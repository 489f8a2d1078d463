/*
 * Shows a two-column grid of hot goods loaded page by page. initView binds HotGoodAdapter to the
 * shared products list and registers getData as the load-more handler. getData sends the current
 * mid_id cursor through HomeViewModel; the observer stores the next cursor and passes the pages to
 * filterData. filterData appends usable items to products, then refreshes the adapter.
 */
package com.bellatra.xintao.ui.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bellatra.xintao.R
import com.bellatra.xintao.adapter.HotGoodAdapter
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.model.HotList
import com.bellatra.xintao.viewmodel.HomeViewModel
import kotlinx.android.synthetic.main.activity_select.*

class HotGoodActivity : BaseActivity() {

    private var adapter: HotGoodAdapter? = null
    private var viewModel : HomeViewModel?=null

    // Paging cursor returned by the server for the next request
    private var mid_id : Int =1

    // The adapter holds this same list, so items appended in filterData appear after
    // notifyDataSetChanged.
    private var products : MutableList<HotList.DataBean.ItemDataBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select)
        initView()
        setStatusBar()
    }

    private fun initView() {
        val title = resources.getString(R.string.str_hot_good)
        setTitlebar(title)
        val layoutManager = GridLayoutManager(this@HotGoodActivity, 2)
        recycleView.layoutManager = layoutManager
        adapter = HotGoodAdapter(this@HotGoodActivity, products)
        adapter!!.setEnableLoadMore(true)
        // Scrolling near the end calls getData again with the cursor saved from the last response.
        adapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { getData() }, recycleView)
        recycleView.adapter = adapter
        // The loading dialog is closed in the observer once the first response arrives.
        showDialog()
        getData()
    }
    fun getData(){
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(Base.app()).create(HomeViewModel::class.java)
        // Each call creates a new view model and registers a new observer bound to this activity's
        // lifecycle.
        viewModel?.getHotList(this@HotGoodActivity, mid_id)!!.observe(this, object : Observer<HotList>{
            override fun onChanged(t: HotList?) {

                t?.let {hotList->
                    if(hotList.code ==1 && hotList.data != null){
                        // The server's min_id becomes the cursor for the next page; the first
                        // request uses 1.
                        mid_id = hotList.min_id
                        filterData(hotList.data!!.toMutableList())
                    }else if(hotList.code == 0){
                        // A code of 0 is treated as no more data, so further load-more requests
                        // stop.
                        adapter!!.loadMoreEnd()
                    }
                }
                // Runs for every emission, including a null result or an unexpected code.
                dismissDialog()
            }
        })
    }

    // Keeps only items that have both a picture and a coupon amount
    fun filterData(datas : MutableList<HotList.DataBean>){

        datas.forEach{

            it.item_data!!.forEach{action->
                if(action.itempic != null &&
                        action.couponmoney != null){
                    products.add(action)
                }
            }
        }

        // The empty view appears only when no page so far has yielded a usable item.
        if(products.size == 0){
            adapter!!.setEmptyView(getEmptyView())
        }
        adapter!!.notifyDataSetChanged()
        // Marks this load as finished so the adapter can trigger the next load-more.
        adapter!!.loadMoreComplete()
    }
}
