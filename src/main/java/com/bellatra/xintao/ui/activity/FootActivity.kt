/*
 * Lists browse records read from the local database ten at a time, with a manage mode for deleting
 * selected records. records holds the raw rows and products holds their parsed CollectionBeans,
 * appended in the same order so an item position indexes both. refreshData resets page and both
 * lists, then loads page 0; the adapter's load-more callback fetches the following pages. After a
 * pull-to-refresh or a deletion, initCheck leaves manage mode before refreshData reloads.
 */
package com.bellatra.xintao.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bellatra.xintao.R
import com.bellatra.xintao.adapter.CollectionListAdapter
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.db.AppDataBaseHelper
import com.bellatra.xintao.db.BrowseRecord
import com.bellatra.xintao.model.CollectionBean
import com.bellatra.xintao.model.DbBean
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_foot.*

class FootActivity :BaseActivity() {

    val db = AppDataBaseHelper.getInstance(Base.app())

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_foot)
        initView()
    }

    private var adapter:CollectionListAdapter? = null
    private var products:MutableList<CollectionBean> = ArrayList()
    private var records = ArrayList<BrowseRecord>()
    // This is the next page number getData asks for, and it only advances after a full page.
    private var page = 0
    private var check = false
    // Holds the records ticked in manage mode and is cleared whenever manage mode ends.
    var list = ArrayList<BrowseRecord>()

    fun initView() {
        adapter = CollectionListAdapter(this,products)
        adapter!!.setEnableLoadMore(true)
        adapter!!.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested(){
                getData()
            }
        },recycleView)
        val manage = LinearLayoutManager(this)
        recycleView.layoutManager = manage
        recycleView.adapter = adapter
        adapter!!.emptyView = emptyView

        swipeRefreshLayout.setOnRefreshListener { 
            initCheck()
            refreshData()
        }

        tvManage.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?){
                if (!check){
                    check = true
                    tvManage.text = "取消"
                    tvDelete.visibility = View.VISIBLE
                }else{
                    check = false
                    tvManage.text = "管理"
                    tvDelete.visibility = View.GONE
                    list.clear()
                }
                adapter!!.setCheck(check)
            }

        })

        tvDelete.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?){
                // The delete runs on a new thread. Afterwards, on the main thread, manage mode is
                // reset and the list reloads from page 0. The selection is copied here, on the main
                // thread, for the delete to read.
                val selected = ArrayList(list)
                Observable.create(object : ObservableOnSubscribe<Any>{
                    override fun subscribe(emitter: ObservableEmitter<Any>){
                        db.deleteRecords(selected)
                        emitter.onNext("")
                        emitter.onComplete()
                    }

                }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object :Consumer<Any>{
                        // The emitted value is ignored, since it only signals that the deletion
                        // finished.
                        override fun accept(t: Any?){
                            initCheck()
                            refreshData()
                        }

                    })
            }

        })

        img_back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?){
                finish()
            }

        })

        adapter!!.setLisitener(object :CollectionListAdapter.CollectionItemClickListener{
            override fun onItemClick(pos: Int, check: Boolean){
                // pos indexes records, which lines up with products because getData appends to
                // both in the same order. remove drops the first element equal to record.
                val record = records[pos]
                if (check){
                    list.add(record)
                }else{
                    list.remove(record)
                }
            }

        })
        refreshData()
    }

    fun initCheck(){
        // Does nothing outside manage mode; otherwise it undoes what the manage button's enter
        // branch did and tells the adapter.
        if (check){
            check = false
            tvManage.text = "管理"
            tvDelete.visibility = View.GONE
            list.clear()
            adapter!!.setCheck(check)
        }
    }

    fun refreshData(){
        page = 0
        products.clear()
        records.clear()
        // Notifying before the load clears the shown rows at once, so stale rows are not drawn
        // while the query runs.
        adapter!!.notifyDataSetChanged()
        getData()
    }

    private fun getData(){
        // The query runs on the io scheduler, and results are handled on the main thread, where
        // the lists and views are touched.
        db.getRecordByPage(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<List<BrowseRecord>> {
                override fun accept(list:List<BrowseRecord>){
                    if (swipeRefreshLayout.isRefreshing){
                        swipeRefreshLayout.isRefreshing = false
                    }
                    records.addAll(list)
                    for ( record in list){
                        // Each record's product field is parsed from JSON into a DbBean and
                        // wrapped in a CollectionBean.
                        val product = Gson().fromJson<DbBean>(record.product,DbBean::class.java)
                        val bean = CollectionBean()
                        bean.bean = (product)
                        products.add(bean)
                    }
                    adapter!!.notifyDataSetChanged()
                    // A full page of 10 means more records may follow
                    if (list.size == 10){
                        // With 10 rows on page 0, page becomes 1, and the next load-more request
                        // reads page 1.
                        page ++
                        adapter!!.loadMoreComplete()
                    }else{
                        // A short page, such as 7 rows, marks the end so the adapter stops asking
                        // for more, and page stays unchanged.
                        adapter!!.loadMoreEnd()
                    }
                }

            })
    }
}
