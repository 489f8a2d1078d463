/*
 * Binds DbBean products to item_product_select rows, the featured-product variant of the list row.
 * Compared with the list rows, there is no subtitle, and the discount price is plain text with no
 * label or span. The monthly sales label disappears when sales are unknown. Pictures load with the
 * Constants.IMG suffix or are cleared when absent. A click hands the bean to Base.goProductDetail.
 */
package com.bellatra.xintao.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.bellatra.xintao.R
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.Constants
import com.bellatra.xintao.model.DbBean
import com.bellatra.xintao.util.imageutil.ImageLoaderUtil

/**
 * @category 精选商品adapter
 */
class ProductSelectAdapter(mContext: Context, data: List<DbBean>)
    : BaseQuickAdapter<DbBean, BaseViewHolder>(R.layout.item_product_select, data) {
    override fun convert(helper: BaseViewHolder, item: DbBean) {
        helper.setText(R.id.title, item.itemshorttitle)
        helper.setText(R.id.original, "原价:" + Constants.YUAN + item.itemprice)
        // A null itemsale hides the sale label rather than showing "月售null"; a recycled row shows
        // it again first.
        helper.getView<TextView>(R.id.sale).visibility = View.VISIBLE
        if (item.itemsale == null) helper.getView<TextView>(R.id.sale).visibility = View.GONE
        else helper.setText(R.id.sale, "月售" + item.itemsale)
        // Only the currency sign and the amount are shown here, with no "券后" label.
        helper.setText(R.id.discount, Constants.YUAN + item.discount)
        val view = helper.getView<ImageView>(R.id.img)
        if (item.itempic != null)
            ImageLoaderUtil.with(mContext).loadUrl(item.itempic as String + Constants.IMG, view)
        else Glide.with(mContext).clear(view)
        // Rebinding replaces the listener, so each click matches the product currently in the row.
        helper.itemView.setOnClickListener { Base.goProductDetail(item, mContext) }
    }

}
