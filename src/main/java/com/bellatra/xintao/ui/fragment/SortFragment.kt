/*
 * Shows a two-level category browser. On lazy load it pads the root for the status bar, wires the
 * search button and asks SortViewModel for a SortBean, with a dialog open until the observer
 * fires. A non-null result is stored and fills the left list from general_classify, while null
 * shows the network-error view. Tapping a left item stores selectPos and rebuilds the right list
 * from that group's data. Tapping a right entry opens SortListActivity with that group's cid and
 * the child's son_name.
 */
package com.bellatra.xintao.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bellatra.xintao.R
import com.bellatra.xintao.adapter.ClassfiyAdapter
import com.bellatra.xintao.adapter.ClassfiyItemAdapter
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.base.LazyFragment
import com.bellatra.xintao.model.SortBean
import com.bellatra.xintao.ui.activity.SearchActivity
import com.bellatra.xintao.ui.activity.SortListActivity
import com.bellatra.xintao.viewmodel.SortViewModel

class SortFragment : LazyFragment(), View.OnClickListener {

    private var rootView: View? = null
    private var viewModel: SortViewModel? = null
    private var sortBean: SortBean? = null
    /**
     * Index into general_classify of the group shown on the right; it starts at 0, so the first
     * group shows after loading.
     */
    private var selectPos: Int = 0 //选中的item关联到sort

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(R.layout.fragment_sort, null)
        return rootView
    }

    override fun onLazyLoad() {
        if (Base.isOverLollipop()) {
            rootView?.apply {
                this.setPadding(0, Base.getStatusBarHeight(), 0, 0)
            }
        }
        view!!.findViewById<TextView>(R.id.tvSearch).setOnClickListener(this)
        getData()
    }

    fun getData() {
        showDialog()
        // create builds a new SortViewModel on every call, so each reload through featchData
        // subscribes with a fresh instance.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(Base.app()).create(SortViewModel::class.java)
        //订阅数据更新
        viewModel!!.getSort(activity as BaseActivity).observe(this, Observer { t: SortBean? ->
            if (t != null) {
                this.sortBean = t
                initRecycleClassfiy()
            } else {
                setNetBadView(rootView!!)
            }
            dismissDialog()
        })
    }

    override fun featchData() {
        super.featchData()
        getData()
    }

    fun initRecycleClassfiy() {
        // Returning here leaves both lists without adapters; initRecycleSort below needs at least
        // one group to index.
        if (sortBean!!.general_classify == null || sortBean!!.general_classify!!.isEmpty())
            return
        val mLayoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recycleViewClassify).layoutManager = mLayoutManager
        val adapter = ClassfiyAdapter(activity as Context, sortBean!!.general_classify?.toMutableList())
        view!!.findViewById<RecyclerView>(R.id.recycleViewClassify).adapter = adapter
        adapter.setLisitener(object : ClassfiyAdapter.ClassfiyClickListener {
            override fun onClassfiyClick(pos: Int) {
                this@SortFragment.selectPos = pos
                initRecycleSort(selectPos)
            }
        })

        // Fills the right list for the stored selection at once instead of waiting for a tap.
        initRecycleSort(selectPos)
    }

    override fun onUserVisiable() {
    }

    override fun onUserInVisiable() {

    }

    override fun onClick(v: View?) {
        when (v) {
            // Matches the clicked view against the search TextView by equality; any other view
            // does nothing.
            view!!.findViewById<TextView>(R.id.tvSearch) -> {
                gotoPage(SearchActivity::class.java)
            }
        }
    }

    fun initRecycleSort(pos: Int) {
        val mLayoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recycleViewItem).layoutManager = mLayoutManager
        val generalClassify = sortBean!!.general_classify!!
        // pos comes from the left adapter or selectPos; for example, pos 2 shows the third group's
        // entries.
        val data = generalClassify[pos].data

        val adapter = ClassfiyItemAdapter(activity as Context, data!!.toMutableList())
        view!!.findViewById<RecyclerView>(R.id.recycleViewItem).adapter = adapter
        adapter.setLisitener(object : ClassfiyItemAdapter.ClassfiyItemClickListener {
            // pos picks the entry in the selected group's data and pos2 the info child within it;
            // for example, pos 1 and pos2 0 open the first child of the second entry.
            override fun onItemClick(pos: Int, pos2: Int) {
                val bean = sortBean!!.general_classify!!
                val cid = bean[this@SortFragment.selectPos].cid
                val childName = bean[this@SortFragment.selectPos].data!![pos].info!![pos2].son_name
                Intent(activity, SortListActivity::class.java).apply {
                    this.putExtra("title", childName)
                    this.putExtra("cid", cid)
                    // The activity is started from the application context, which has no task of
                    // its own, so NEW_TASK is needed.
                    this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    Base.app().startActivity(this)
                }
            }
        })
    }
}
