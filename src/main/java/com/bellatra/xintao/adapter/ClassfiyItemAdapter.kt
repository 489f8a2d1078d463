/*
 * Binds each sub-category group as a title plus a nested three-column grid of its info entries,
 * which SortItemAdapter draws. A tap inside the grid reaches ClassfiyItemClickListener as the pair
 * (group position, item position within the group).
 */
package com.bellatra.xintao.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellatra.xintao.R
import com.bellatra.xintao.model.DataBean

class ClassfiyItemAdapter(mContext: Context, data: MutableList<DataBean>) : BaseQuickAdapter<DataBean, BaseViewHolder>(R.layout.item_classfiy_item, data) {

    var mListener: ClassfiyItemClickListener? = null

    override fun convert(helper: BaseViewHolder, item: DataBean) {
        helper.getView<TextView>(R.id.tvTitle).text = item.next_name
        val recyclerView = helper.getView<RecyclerView>(R.id.item_rv)
        recyclerView.layoutManager = GridLayoutManager(mContext, 3)
        // info must be non-null; a fresh inner adapter is built on every bind, so a recycled row
        // always shows the grid of the item it is bound to.
        val rvAdapter = SortItemAdapter(mContext, item.info!!)
        rvAdapter.setLisitener(object : SortItemAdapter.SortItemClickListener{
            override fun onItemClick(pos: Int) {
                // adapterPosition is read at tap time rather than at bind time, so the reported
                // group follows the row if the list shifts.
                mListener?.onItemClick(helper.adapterPosition, pos)
            }
        })
        recyclerView.adapter = rvAdapter
    }

    fun setLisitener(mListener: ClassfiyItemClickListener) {
        this.mListener = mListener
    }


    interface ClassfiyItemClickListener{
        fun onItemClick(pos1: Int, pos2: Int)
    }
}
