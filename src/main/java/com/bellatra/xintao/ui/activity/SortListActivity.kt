/*
 * Shows a two-column grid of products for the category id and title from the launching intent,
 * loaded page by page through SortViewModel. Pull-to-refresh, the sort bar and the adapter's
 * load-more callback all lead to getData. A sort change or refresh first clears the shared
 * products list and resets the mid_id cursor to 1. Each response appends its items, moves mid_id
 * to the returned min_id, and tells the adapter whether more pages remain. priceState records the
 * selected tab, and sortList turns it into the sort code sent with each request.
 */
package com.bellatra.xintao.ui.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.bellatra.xintao.R
import com.bellatra.xintao.adapter.ProductSelectAdapter
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.model.DbBean
import com.bellatra.xintao.model.SortDataList
import com.bellatra.xintao.viewmodel.SortViewModel
import kotlinx.android.synthetic.main.activity_sort_list.*

class SortListActivity : BaseActivity() {
    private var title: String = ""
    private var cid: Int = 0
    // Paging cursor sent with every request: 1 asks for the first page, and after that it holds
    // the min_id of the last page received.
    private var mid_id: Int = 1
    private var viewModel: SortViewModel? = null
    private var adapter: ProductSelectAdapter? = null
    // The adapter shares this list, so every change here is followed by notifyDataSetChanged.
    private var products: MutableList<DbBean> = mutableListOf()
    // Indexed by priceState to give the request's sort code, e.g. state 1 (sales) sends 4 and
    // state 3 (price high to low) sends 2.
    private var sortList: Array<Int> = arrayOf(0, 4, 1, 2)

    private var priceState: Int = 0
    private var sort: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sort_list)
        cid = intent.getIntExtra("cid", 0)
        title = intent.getStringExtra("title")
        setTitlebar(title)

        initView()
        initSort()

        setStatusBar()
    }

    private fun initView() {
        // Restarts from the first page in the current sort, without showing the loading dialog.
        swipeRefreshLayout.setOnRefreshListener(object:SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                mid_id = 1
                products.clear()
                adapter!!.notifyDataSetChanged()
                getData()
            }
        })
        val layoutManager = GridLayoutManager(this, 2)
        recycleView.layoutManager = layoutManager
        adapter = ProductSelectAdapter(this, products)
        adapter!!.isEnableLoadMore = true
        // getData keeps the current mid_id here, so it fetches the page after the ones already
        // shown.
        adapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                getData()
            }

        }, recycleView)
        recycleView.adapter = adapter
        showDialog()
        getData()
    }

    private fun initSort() {

        rg.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.tab_normal -> {
                    setPriceState(0)
                }
                R.id.tab_sales -> {
                    setPriceState(1)
                }
            }
        }


        tab_price.setOnClickListener {
            // The price tab toggles: from state 0, 1 or 3 it goes to ascending (2), and from 2 it
            // goes to descending (3).
            if (priceState < 2 || priceState == 3) {
                setPriceState(2)
            } else if (priceState == 2) {
                setPriceState(3)
            }
        }
    }

    /**
     * 设置排序状态
     * 0:综合   1：销量    2:价格由低到高   3：价格由高到低
     */
    private fun setPriceState(state: Int) {
        // Choosing the current state again returns here, so the list is not reloaded.
        if (priceState == state) return

        // The grey arrow is reset only when leaving a price state, so switching between 0 and 1
        // leaves the icon unchanged.
        if (state < 2 && priceState >= 2) {
            //非价格
            val drawable = resources.getDrawable(R.mipmap.ic_down)
            // setCompoundDrawables draws using the drawable's own bounds, which stay empty until
            // set here, so the icon would not show.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            tab_price.setCompoundDrawables(null, null, drawable, null)
        } else if (state == 2) {
            //价格由低到高
            val drawable = resources.getDrawable(R.mipmap.ic_up_red)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            tab_price.setCompoundDrawables(null, null, drawable, null)
        } else if (state == 3) {
            //价格由高到低
            val drawable = resources.getDrawable(R.mipmap.ic_down_red)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            tab_price.setCompoundDrawables(null, null, drawable, null)
        }


        priceState = state
        // e.g. state 2 reads sortList[2] = 1.
        sort = sortList[priceState]
        products.clear()
        adapter!!.notifyDataSetChanged()
        mid_id = 1
        recycleView.scrollToPosition(0)
        showDialog()
        getData()
    }

    fun getData() {
        // A late answer to a request made before a sort change or refresh is dropped.
        val asked = Pair(sort, mid_id)
        // Each call builds a new SortViewModel through the factory and observes the LiveData it
        // returns, with this activity as lifecycle owner.
        viewModel = ViewModelProvider.AndroidViewModelFactory
                .getInstance(Base.app())
                .create(SortViewModel::class.java)

        viewModel!!.getSortList(this, title, sort, cid, mid_id).observe(this, object : Observer<SortDataList> {
            override fun onChanged(t: SortDataList?) {
                // A page that succeeds moves mid_id, so a second answer for the same cursor is
                // dropped here too.
                if (asked != Pair(sort, mid_id)) return
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false
                }
                if (t != null) {
                    // Code 1 appends a page and code 0 ends load-more. Any other code adds
                    // nothing, but the refresh spinner and the dialog are still closed.
                    if (t.code == 1) {
                        t.data?.let {
                            // The next load-more continues from this min_id.
                            mid_id = t.min_id
                            products.addAll(it)
                            adapter!!.notifyDataSetChanged()
                            adapter!!.loadMoreComplete()
                        }
                    } else if (t.code == 0) {
                        //数据获取完成
                        adapter!!.loadMoreEnd()
                    }
                }
                // e.g. a first page answered with code 0 leaves the list empty and shows
                // emptyView.
                if (products.size == 0) {
                    adapter!!.setEmptyView(emptyView)
                }
                dismissDialog()
            }
        })
    }

}
