/*
 * Builds the home tab: a header with a banner and a today-buy list sits above a two-column product
 * grid, fetched page by page from the HomeViewModel tab list. onLazyLoad has to run before
 * anything else, because it creates the adapter and the HomeHeaderLayout that the observers and
 * the visibility callbacks dereference. getData loads both header sources and then the first
 * product page. Load-more calls only getDataList, so paging does not refetch the header. The
 * products list and mid_id are shared by refresh, paging and the list observer.
 */
package com.bellatra.xintao.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.bellatra.xintao.R
import com.bellatra.xintao.adapter.ProductSelectAdapter
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.base.LazyFragment
import com.bellatra.xintao.model.DbBean
import com.bellatra.xintao.model.HomeTabList
import com.bellatra.xintao.model.Subject
import com.bellatra.xintao.model.TodayBuy
import com.bellatra.xintao.viewmodel.HomeViewModel
import com.bellatra.xintao.widget.HomeHeaderLayout

class HomeTabFragment : LazyFragment() {

    private var rootView: View? = null
    private var layoutManager: GridLayoutManager? = null
    private var viewModel: HomeViewModel? = null

    //商品
    private var products: MutableList<DbBean> = ArrayList<DbBean>()
    private var adapter: ProductSelectAdapter? = null
    /**
     * Header view added to the adapter; getData's observers push banner and today-buy data into
     * it.
     */
    private var layout: HomeHeaderLayout? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(R.layout.fragment_home_tab, null)
        return rootView
    }

    override fun onUserVisiable() {
        // Starts the header's banner when the fragment is reported visible; onUserInVisiable stops
        // it.
        layout!!.onBannerStart()
    }

    override fun onUserInVisiable() {
        layout!!.onBannerStop()
    }
    /**
     * Paging cursor for getTabList: 1 for the first page, then the min_id of the latest successful
     * response.
     */
    private var mid_id=1

    override fun onLazyLoad() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Refresh resets the cursor and clears the rows. getData then reloads both header
                // sources as well as the first page.
                mid_id = 1
                products.clear()
                adapter!!.notifyDataSetChanged()
                getData()
            }
        })

        //商品
        adapter = ProductSelectAdapter(context!!, products)
        layout = HomeHeaderLayout(context)
        // The header occupies adapter position 0, so products start at position 1.
        adapter!!.addHeaderView(layout)
        adapter!!.setEnableLoadMore(true)
        adapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Paging skips the header requests and fetches only the next product page.
                getDataList()
            }
        }, view!!.findViewById<RecyclerView>(R.id.recycleView))
        layoutManager = GridLayoutManager(context, 2)
        view!!.findViewById<RecyclerView>(R.id.recycleView).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.recycleView).adapter = adapter

        view!!.findViewById<RecyclerView>(R.id.recycleView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // With the header at position 0, a first visible position of 5 here means the
                // fifth product rather than the sixth.
                if (layoutManager!!.findFirstVisibleItemPosition() >= 5) {
                    if (view!!.findViewById<ImageView>(R.id.ivProductTop).visibility == View.GONE) {
                        view!!.findViewById<ImageView>(R.id.ivProductTop).visibility = View.VISIBLE
                    }
                } else {
                    view!!.findViewById<ImageView>(R.id.ivProductTop).visibility = View.GONE
                }
            }
        })
        view!!.findViewById<ImageView>(R.id.ivProductTop).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // scrollToPosition(0) returns to the header, not just the first product.
                view!!.findViewById<RecyclerView>(R.id.recycleView).scrollToPosition(0)
            }
        })
        getData()
    }


    fun getData() {
        // Each call creates a new HomeViewModel and new observers bound to this fragment's
        // lifecycle. A refresh therefore adds another observer for each header source.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(Base.app()).create(HomeViewModel::class.java);
        viewModel!!.getTodayBuy(activity as BaseActivity).observe(this, object : Observer<TodayBuy> {
            override fun onChanged(t: TodayBuy?) {
                // A response without data leaves the header as it is; the same holds for the
                // banner below.
                t?.data?.let { layout!!.setRecycleTodayData(it.toMutableList()) }
            }
        })
        viewModel!!.getBanner((activity as BaseActivity)).observe(this, object : Observer<Subject> {
            override fun onChanged(t: Subject?) {
                t?.data?.let { layout!!.setBannerData(it) }
            }
        })
        // The product request is issued right after the two header requests, without waiting for
        // their results.
        getDataList()
    }

    private fun getDataList() {
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(Base.app()).create(HomeViewModel::class.java);
        // A fixed cid of 0 is passed here, where HomeListTabFragment passes its own category id;
        // getDataList also replaces the viewModel that getData just created.
        viewModel!!.getTabList((activity as BaseActivity), 0, mid_id).observe(this, object : Observer<HomeTabList> {
            override fun onChanged(t: HomeTabList?) {
                // The refresh spinner is turned off for any response, including null.
                if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                if (t != null) {
                    // Code 1 with data appends the page and advances mid_id, and code 0 ends
                    // load-more. Unlike the category tab, there is no dialog to close and no empty
                    // view is set.
                    if (t.code == 1 && t.data != null) {
                        mid_id = t.min_id
                        products.addAll(t.data!!)
                        adapter!!.notifyDataSetChanged()
                        adapter!!.loadMoreComplete()
                    } else if (t.code == 0) {
                        adapter!!.loadMoreEnd()
                    }
                }
            }
        })

    }

}
