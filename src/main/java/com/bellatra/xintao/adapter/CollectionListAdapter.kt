/*
 * Lists saved products with an optional selection mode. setCheck switches the mode, clears every
 * item's check flag and redraws. While the mode is on, each row shows a tick image that reflects
 * CollectionBean.check. Tapping the tick flips the flag, refreshes that row and reports the
 * position and the new state to the listener. Each row also shows the titles, original price,
 * monthly sales, after-coupon price and image, and tapping the row opens product detail for the
 * item id.
 */
package com.bellatra.xintao.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.bellatra.xintao.R
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.Constants
import com.bellatra.xintao.model.CollectionBean
import com.bellatra.xintao.model.DbBean
import com.bellatra.xintao.util.imageutil.ImageLoaderUtil

class CollectionListAdapter(mContext: Context, data: MutableList<CollectionBean>) : BaseQuickAdapter<CollectionBean, BaseViewHolder>(R.layout.item_collection, data) {

    /**
     * Selection mode flag; when false the tick images are set to GONE, so they take no space in
     * the row.
     */
    private var isCheck: Boolean = false

    var mListener: CollectionItemClickListener? = null

    override fun convert(helper: BaseViewHolder, item: CollectionBean) {
        val data = item.bean!!
        val check = helper.getView<ImageView>(R.id.imgCollection)
        if (isCheck) {
            check.visibility = View.VISIBLE
            if (item.check) {
                check.setImageResource(R.mipmap.ic_check_select_36)
            } else {
                check.setImageResource(R.mipmap.ic_check_unselect_36)
            }
        } else {
            check.visibility = View.GONE
        }

        check.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                item.check = !item.check

                notifyItemChanged(helper.layoutPosition)
                // mListener must be set before a tick is tapped in selection mode.
                mListener!!.onItemClick(helper.layoutPosition, item.check)
            }
        })

        helper.setText(R.id.title, data.itemshorttitle)
        helper.setText(R.id.subTitle, data.itemtitle)
        helper.setText(R.id.original, "原价:" + Constants.YUAN + data.itemprice)
        helper.setText(R.id.sold, "当月已售" + data.itemsale)

        val s = "券后:" + Constants.YUAN + data.discount
        val span = SpannableString(s)
        // Shrinks characters 0 to 3 to 70% size, which covers the three-character label and the
        // first character after it; the rest of the text keeps its full size.
        span.setSpan(RelativeSizeSpan(0.7f), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        helper.setText(R.id.discount, span)

        val itempic = data.itempic
        val img = helper.getView<ImageView>(R.id.img)
        if (itempic != null){
            ImageLoaderUtil.with(mContext).loadUrl(itempic + Constants.IMG, img)
        } else Glide.with(mContext).clear(img)

        helper.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                var dbBean = DbBean()
                dbBean.itemid = data.itemid
                // Only itemid is filled in, and the extra true argument is passed straight through
                // to Base.goProductDetail.
                Base.goProductDetail(dbBean,mContext,true)
            }
        })
    }

    fun setCheck(check: Boolean) {
        isCheck = check
        // The screens clear their selection with every switch, so the ticks go with it.
        data.forEach { it.check = false }
        notifyDataSetChanged()
    }

    fun setLisitener(mListener: CollectionItemClickListener) {
        this.mListener = mListener
    }

    interface CollectionItemClickListener{
        fun onItemClick(pos: Int, check: Boolean)
    }
}
