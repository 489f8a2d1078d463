/*
 * Shows one category's products in a two-column grid, fetched page by page from the HomeViewModel
 * tab list. The category id comes from the arguments that newInstance sets and is read in
 * onCreate. onLazyLoad then sets up pull-to-refresh, load-more and a back-to-top button, and
 * requests the first page. Every request goes through getData, which appends results to the
 * products list the adapter displays and stores the next-page cursor in mid_id.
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
import com.bellatra.xintao.viewmodel.HomeViewModel
import kotlinx.android.synthetic.main.fragment_home_list.*

class HomeListTabFragment : LazyFragment() {

    private var adapter: ProductSelectAdapter? = null


    companion object {
        /**
         * Keeping cid in the arguments bundle lets it survive fragment recreation; onCreate reads
         * it back under the same key.
         */
        fun newInstance(cid: Int): HomeListTabFragment {
            val fragment = HomeListTabFragment()
            val args = Bundle()
            args.putInt("cid", cid)
            fragment.setArguments(args)
            return fragment
        }
    }

    private var viewModel: HomeViewModel? = null

    private var rootView: View? = null
    private var layoutManager: GridLayoutManager? = null
    private var cid: Int = 0;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // arguments is dereferenced with !!, so the fragment needs arguments, as newInstance
        // provides; if the key is absent, cid falls back to 0.
        cid = args!!.getInt("cid", 0)
    }

    // Paging cursor sent with each request. It starts at 1 for the first page, and each successful
    // response replaces it with its min_id; the adapter shares the products list below.
    private var mid_id: Int = 1
    //商品
    private var products: MutableList<DbBean> = ArrayList<DbBean>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(R.layout.fragment_home_list, null)
        return rootView
    }

    override fun onLazyLoad() {
        // The dialog is closed in getData's observer once a response arrives.
        showDialog()
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting the cursor and emptying the list before fetching keeps the first page
                // from being appended after stale rows.
                mid_id = 1
                products.clear()
                adapter!!.notifyDataSetChanged()
                getData()
            }
        })
        //商品
        adapter = ProductSelectAdapter(context!!, products)
        // Load-more calls getData with the current mid_id, so each request continues after the
        // last page received.
        adapter!!.setEnableLoadMore(true)
        adapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                getData()
            }
        }, view!!.findViewById<RecyclerView>(R.id.recycleView))
        layoutManager = GridLayoutManager(context, 2)
        view!!.findViewById<RecyclerView>(R.id.recycleView).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.recycleView).adapter = adapter

        view!!.findViewById<RecyclerView>(R.id.recycleView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Shows the back-to-top button while the first visible position is 5 or more and
                // hides it otherwise; the GONE check skips setting visibility on an already shown
                // button.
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
                // scrollToPosition jumps to the first item without animation.
                view!!.findViewById<RecyclerView>(R.id.recycleView).scrollToPosition(0)
            }
        })
        getData()
    }

    override fun onUserVisiable() {
    }

    override fun onUserInVisiable() {
    }

    fun getData() {
        // Each call creates a new HomeViewModel from the application factory and observes a new
        // LiveData, so every page request gets its own observer tied to this fragment's lifecycle.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(Base.app()).create(HomeViewModel::class.java);
        viewModel!!.getTabList((activity as BaseActivity), cid, mid_id).observe(this, object : Observer<HomeTabList> {
            override fun onChanged(t: HomeTabList?) {
                // The refresh spinner is stopped for any response, before its content is checked.
                if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                if (t != null) {
                    // Code 1 with data appends the page and advances the cursor. Code 0 tells the
                    // adapter there are no more pages. Any other code, or a null response, only
                    // closes the dialog.
                    if (t.code == 1 && t.data != null) {
                        mid_id = t.min_id
                        products.addAll(t.data!!)
                        adapter!!.notifyDataSetChanged()
                        adapter!!.loadMoreComplete()
                    } else if (t.code == 0) {
                        adapter!!.loadMoreEnd()
                    }
                    // If nothing has been loaded after handling the response, the layout's
                    // emptyView is handed to the adapter to display.
                    if (products.isEmpty()) {
                        adapter!!.emptyView = emptyView
                    }
                }
                dismissDialog()
            }
        })

    }
}
