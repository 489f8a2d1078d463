/*
 * Shows the stored collection entries from the local database one page at a time, and lets the
 * user check entries and delete them. getData parses each row's product JSON into a DbBean and
 * wraps it in a CollectionBean for the list adapter. It appends rows to collections and beans to
 * products in the same order, so an adapter position indexes both lists. Selected rows go into
 * list while manage mode (check) is on. onLazyLoad creates the adapter and views, and initCheck
 * and refreshData dereference both, so they depend on it having run first.
 */
package com.bellatra.xintao.ui.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.bellatra.xintao.R
import com.bellatra.xintao.adapter.CollectionListAdapter
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.LazyFragment
import com.bellatra.xintao.db.AppDataBaseHelper
import com.bellatra.xintao.db.Collection
import com.bellatra.xintao.model.CollectionBean
import com.bellatra.xintao.model.DbBean
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_collect.*

/**
 * 收藏界面
 **/

class CollectFragment : LazyFragment() {

    // Database helper used off the main thread, both for the paged queries in getData and for the
    // delete.
    val db = AppDataBaseHelper.getInstance(Base.app())

    // Read only in onLazyLoad, so setImageBack affects the layout only if it is called before lazy
    // loading. When true, the status-bar padding is skipped and the back image is shown.
    private var isCollectionActivity=false

    // Zero-based page index passed to getCollectionByPage. refreshData resets it to 0, and getData
    // advances it only after a full page.
    private var page = 0;
    // Manage mode flag. tvManage toggles it, initCheck clears it, and each change is pushed to the
    // adapter through setCheck.
    private var  check=false
    private var products = mutableListOf<CollectionBean>()
    private var adapter: CollectionListAdapter?=null
     // Rows the user has checked for deletion. Whenever manage mode is switched off, this list is
     // emptied.
     var  list=ArrayList<Collection>()
    // Raw database rows loaded so far, kept index-aligned with products so that an item position
    // pos maps to collections[pos].
    private var collections=ArrayList<Collection>()

    private var rootView:View?=null

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View? {
        super.onCreateView( inflater, container, savedInstanceState )
        rootView = inflater.inflate( R.layout.fragment_collect, null )
        return rootView
    }

    public override fun onUserVisiable() {
       refreshData()
    }

    // Leaving manage mode when the page is hidden keeps an old selection from carrying over to the
    // next visit.
    public override fun onUserInVisiable() {
        initCheck()
    }


     fun setImageBack(){
        isCollectionActivity=true
    }


    public override fun onLazyLoad() {
        // On Lollipop and above, pushes content below the status bar, except when the fragment is
        // hosted in the collection screen.
        if (!isCollectionActivity&&Base.isOverLollipop() && rootView != null ) {
            rootView!!.setPadding(0,Base.getStatusBarHeight(), 0, 0 )
        }

        adapter = CollectionListAdapter( context!!, products )
        adapter!!.isEnableLoadMore=true

        // Load-more requests fetch the page currently stored in page, which the previous getData
        // already advanced.
        adapter!!.setOnLoadMoreListener( object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                getData()
            }
        }, view!!.findViewById(R.id.recycleView) )

        val layoutManager = LinearLayoutManager( context )
        view!!.findViewById<RecyclerView>( R.id.recycleView ).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>( R.id.recycleView ).adapter = adapter


        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(object:SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Manage mode is cleared before reloading. The spinner started by the swipe is
                // stopped inside getData's callback.
                initCheck()
                refreshData()
            }
        })


        view!!.findViewById<TextView>(R.id.tvManage).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {
                if(!check){
                    check=true
                    view!!.findViewById<TextView>(R.id.tvManage).text ="取消"
                    view!!.findViewById<TextView>(R.id.tvDelete).visibility= View.VISIBLE

                }else{
                    check=false
                    view!!.findViewById<TextView>(R.id.tvManage).text ="管理"
                    view!!.findViewById<TextView>(R.id.tvDelete).visibility= View.GONE
                    list.clear()
                }
                // The adapter needs the new flag to show or hide its checkboxes for every row.
                adapter!!.setCheck(check)
            }
        })
        view!!.findViewById<TextView>(R.id.tvDelete).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {
                // The selection is copied here, on the main thread, for the delete to read.
                val selected = ArrayList(list)
                // The delete runs on an io thread. The emitted value only serves to trigger the
                // main-thread subscriber, which exits manage mode and reloads from page 0.
                Observable.create(ObservableOnSubscribe<Any>{ emitter ->
                    db.deleteCollections(selected)
                    emitter.onNext("")
                    emitter.onComplete()
                } ) .subscribeOn( Schedulers.io() ).observeOn( AndroidSchedulers.mainThread() ).subscribe( Consumer {
                    initCheck()
                    refreshData()
                })

            }
        })
        adapter!!.setLisitener(object :CollectionListAdapter.CollectionItemClickListener{
            override fun onItemClick(pos: Int, check: Boolean) {
                // The position is valid for collections because getData fills it in the same order
                // as products.
                val collection=collections[pos]
                if(check){
                    list.add(collection)
                }else{
                    list.remove(collection)
                }
            }

        })
        if(isCollectionActivity){
            view!!.findViewById<ImageView>(R.id.img_back).visibility= View.VISIBLE
            view!!.findViewById<ImageView>(R.id.img_back).setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View) {
                    activity!!.finish()
                }

            })
        }



    }


    // Does nothing unless manage mode is on. Otherwise it restores the button text, hides tvDelete
    // and empties the selection.
    internal fun initCheck(){
        if(check){
            check=false
            view!!.findViewById<TextView>(R.id.tvManage).text ="管理"
            view!!.findViewById<TextView>(R.id.tvDelete).visibility= View.GONE
            list.clear()
            adapter!!.setCheck(check)
        }

    }

    // Both lists are cleared together so they stay aligned by index, and the adapter is notified
    // before the first page is fetched again.
    internal fun refreshData(){
        page = 0
        products.clear()
        collections.clear()
        adapter!!.notifyDataSetChanged()
        getData()

    }

    // Fetches the current page asynchronously. On the main thread it stops any refresh spinner,
    // appends the rows, and converts each one with Gson before notifying the adapter.
    private fun getData(){
        db.getCollectionByPage(page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe( Consumer {
                    if(view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing){
                        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing=false
                    }
                    collections.addAll(it)
                    for (collection in it){
                        val bean= Gson().fromJson(collection.product, DbBean::class.java)
                        val collectionBean=CollectionBean()
                        collectionBean.bean=bean

                        products.add(collectionBean)

                    }
                    adapter!!.notifyDataSetChanged()

                    // a full page of 10 means more may follow
                    if(it.size==10){
                        // For example, if page 0 returns 10 rows, page becomes 1 for the next
                        // load. If that load returns 4 rows, loadMoreEnd is called and page stays
                        // at 1.
                        page++
                        adapter!!.loadMoreComplete()
                    }else{
                        adapter!!.loadMoreEnd()
                    }

                    // The empty view is attached only when no rows have been loaded at all.
                    if(collections.size==0){
                        adapter!!.emptyView=emptyView
                    }
        })
    }

}
