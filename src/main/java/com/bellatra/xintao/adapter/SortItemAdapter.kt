/*
 * Shows subcategory entries in the same item_sort layout as the category grid, with a name and a
 * network icon for each. Clicks are passed on as a row position to an optional
 * SortItemClickListener set through setLisitener.
 */
package com.bellatra.xintao.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellatra.xintao.R
import com.bellatra.xintao.model.InfoBean
import com.bellatra.xintao.util.imageutil.ImageLoaderUtil

/**
 * @category 类目列表item
 */
class SortItemAdapter(mContext: Context, data: List<InfoBean>)
    : BaseQuickAdapter<InfoBean, BaseViewHolder>(R.layout.item_sort, data) {
    /**
     * Stays null until setLisitener is called; clicks before that do nothing.
     */
    var mListener: SortItemClickListener? = null

    fun setLisitener(mListener: SortItemClickListener) {
        this.mListener = mListener
    }

    override fun convert(helper: BaseViewHolder, item: InfoBean) {
        helper.getView<TextView>(R.id.text).text = item.son_name
        val view = helper.getView<ImageView>(R.id.img)
        // Every entry must carry an imgurl, because the non-null assertion throws on a missing
        // one.
        ImageLoaderUtil.with(mContext).loadUrl(item.imgurl!!, view)
        helper.itemView.setOnClickListener {
            // The position is read when the click happens, so it reflects any shift since the row
            // was bound.
            if (mListener != null) mListener!!.onItemClick(helper.adapterPosition)
        }
    }

    interface SortItemClickListener {
        /**
         * Receives the clicked row's adapter position, not the InfoBean itself.
         */
        fun onItemClick(pos: Int)
    }
}
