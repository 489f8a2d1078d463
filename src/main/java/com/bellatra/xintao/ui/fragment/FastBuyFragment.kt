/*
 * Shows a two-column grid of products for one hour_type, fetched page by page through
 * HomeViewModel.getFastBuy. newInstance stores hour_type in the arguments and onCreate reads it
 * back. onLazyLoad builds the grid, shows a dialog and requests the first page, and the adapter's
 * load-more callback requests the following pages. Each successful response replaces the cursor
 * mid_id with the response's min_id, which starts at 1.
 */
package com.bellatra.xintao.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.bellatra.xintao.R
import com.bellatra.xintao.adapter.ProductSelectAdapter
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.base.LazyFragment
import com.bellatra.xintao.model.DbBean
import com.bellatra.xintao.viewmodel.HomeViewModel
import kotlinx.android.synthetic.main.fragment_fastbuy.*

class  FastBuyFragment :LazyFragment(){

    private var  hour_type:Int=0
    private var rootView:View?=null
    private var viewModel: HomeViewModel?=null
    private var adapter: ProductSelectAdapter?=null
    private var products= mutableListOf<DbBean>()
    // paging cursor returned by the server
    private var mid_id:Int=1
    companion object {
        fun newInstance(hour_type :Int): FastBuyFragment {
            val fragment = FastBuyFragment()
            val bundle = Bundle()
            bundle.putInt( "hour_type", hour_type )
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate( savedInstanceState: Bundle? ) {
        super.onCreate( savedInstanceState )
        // Reads the value newInstance put into arguments. It falls back to 0 when the key is
        // absent.
        hour_type=arguments!!.getInt( "hour_type", 0 )
    }

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View? {
        super.onCreateView( inflater, container, savedInstanceState )
        rootView = inflater.inflate( R.layout.fragment_fastbuy, null )
        return rootView
    }

    override fun onUserInVisiable() {

    }
    override fun onUserVisiable() {

    }

    override fun onLazyLoad() {
       initView()
    }

    private fun initView(){
        val layoutManager = GridLayoutManager( activity,2 )
        view!!.findViewById<RecyclerView>( R.id.recycleView ).layoutManager = layoutManager

        adapter = ProductSelectAdapter( activity!!, products )
        adapter!!.isEnableLoadMore=true
        // Each load-more call reuses the cursor left by the last successful response.
        adapter!!.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                getData()
            }

        },view!!.findViewById(R.id.recycleView) )

        view!!.findViewById<RecyclerView>( R.id.recycleView ).adapter = adapter
        showDialog()
       getData()
    }


     fun  getData(){

        // Every call creates a fresh HomeViewModel from the factory and observes a new LiveData
        // with this fragment as the owner.
        viewModel=ViewModelProvider.AndroidViewModelFactory.getInstance(Base.app()).create(HomeViewModel::class.java)
         viewModel!!.getFastBuy(activity as BaseActivity,hour_type,mid_id).observe(this, Observer {
             if(it!=null){
                 // Code 1 with data advances the cursor and appends the items. Code 0 ends
                 // loading. Any other code, or a null response, only completes the load, so mid_id
                 // is unchanged and the next load-more asks for the same cursor again.
                 if(it.code==1&&it.data!=null){
                    mid_id=it.min_id
                    products.addAll(it.data!!)
                    adapter!!.notifyDataSetChanged()
                     adapter!!.loadMoreComplete()
                 }else if(it.code==0){
                     adapter!!.loadMoreEnd()
                 }else adapter!!.loadMoreComplete()
             }else adapter!!.loadMoreComplete()
             if(products.isEmpty()){
                 adapter!!.emptyView=emptyView
             }
             // This runs on every response and closes the dialog opened in initView.
             dismissDialog()

        })
    }

}
