/*
 * Shows the daily picks in a two-column grid that loads one page at a time. getData asks
 * HomeViewModel for the page after mid_id. Its observer adds the results to products, sets mid_id
 * to the returned min_id and tells the adapter whether more pages remain. The adapter's load-more
 * listener calls getData again as the user nears the end of the grid.
 */
package com.bellatra.xintao.ui.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.bellatra.xintao.R
import com.bellatra.xintao.adapter.ProductSelectAdapter
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.model.DbBean
import com.bellatra.xintao.model.SelectBean
import com.bellatra.xintao.viewmodel.HomeViewModel
import kotlinx.android.synthetic.main.activity_select.*

class SelectActivity : BaseActivity() {

    private var viewModel: HomeViewModel? = null
    private var adapter: ProductSelectAdapter? = null

    // Paging position sent with each request. It starts at 1 and is replaced by min_id from each
    // response with code 1 and data.
    private var mid_id: Int = 1
    // This is the same list passed to the adapter, so adding to it and calling
    // notifyDataSetChanged updates the grid.
    private var products: MutableList<DbBean> = ArrayList<DbBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select)
        initView()
        setStatusBar()
    }

    private fun initView() {
        val title = resources.getString(R.string.str_select_everyday)
        setTitlebar(title)
        val groupLayoutManager = GridLayoutManager(this, 2)
        recycleView.layoutManager = groupLayoutManager
        adapter = ProductSelectAdapter(this, products)
        adapter!!.setEnableLoadMore(true)
        adapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                getData()
            }
        }, recycleView)
        recycleView.adapter = adapter
        showDialog()
        getData()
    }

    fun getData() {
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(Base.app()).create(HomeViewModel::class.java)
        viewModel!!.getSelelct(this, mid_id).observe(this,
                Observer<SelectBean> { t ->
                    if (t != null) {
                        if (t.code == 1 && t.data != null) {
                            mid_id = t.min_id
                            products.addAll(t.data!!)
                            adapter!!.notifyDataSetChanged()
                            adapter!!.loadMoreComplete()
                        } else if (t.code == 0) {
                            adapter!!.loadMoreEnd()
                        }
                    }
                    // Runs after every response, including a null one. The empty view is set
                    // whenever nothing has loaded, and the loading dialog is dismissed each time.
                    if (products.isEmpty()) {
                        adapter!!.emptyView = emptyView
                    }
                    dismissDialog()
                })
    }
}
