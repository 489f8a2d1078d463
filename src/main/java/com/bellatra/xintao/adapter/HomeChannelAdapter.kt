/*
 * Draws channel tabs with a single selected tab at selectPos, shown with red text on a selected
 * background, while the other tabs use grey text on a plain one. A tap moves the selection through
 * setPos, which redraws every tab, and then tells ChannelClickListener the tapped index.
 */
package com.bellatra.xintao.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellatra.xintao.R

class HomeChannelAdapter(mContext: Context, data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_channel, data) {

    var mListener: ChannelClickListener? = null

    var selectPos:Int = 0

    override fun convert(helper: BaseViewHolder, item: String) {
        val pos = helper.adapterPosition
        val text = helper.getView<TextView>(R.id.text)
        // The label comes from data by adapter position rather than from item; for a bound row
        // both refer to the same entry.
        text.text = data[pos]
        if (pos == selectPos){
            text.setTextColor(ContextCompat.getColor(mContext, R.color.text_FF5541))
            text.setBackgroundResource(R.drawable.bg_channel_select)
        }else {
            text.setTextColor(ContextCompat.getColor(mContext, R.color.text_92969C))
            text.setBackgroundResource(R.drawable.bg_channel)
        }
        helper.itemView.setOnClickListener(View.OnClickListener {
            setPos(pos)
            mListener?.onTabClick(pos)
        })
    }

    fun setLisitener(mListener: HomeChannelAdapter.ChannelClickListener) {
        this.mListener = mListener
    }

    fun setPos(pos: Int){
        selectPos = pos
        notifyDataSetChanged()
    }

    interface ChannelClickListener{
        fun onTabClick(pos: Int)
    }
}
