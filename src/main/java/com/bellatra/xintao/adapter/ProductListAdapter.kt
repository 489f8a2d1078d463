/*
 * Binds DbBean products to item_product rows with titles, prices, monthly sales and a picture.
 * Each row's click passes the bound bean to Base.goProductDetail with the adapter's context to
 * open its detail page. The post-coupon price gets a smaller leading label so the amount stands
 * out.
 */
package com.bellatra.xintao.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.bellatra.xintao.R
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.Constants
import com.bellatra.xintao.model.DbBean
import com.bellatra.xintao.util.imageutil.ImageLoaderUtil

/**
 * @category 商品列表适配器
 */
class ProductListAdapter(mContext: Context, data: List<DbBean>)
    : BaseQuickAdapter<DbBean, BaseViewHolder>(R.layout.item_product, data) {
    override fun convert(helper: BaseViewHolder, item: DbBean) {
        helper.setText(R.id.title, item.itemshorttitle)
        helper.setText(R.id.subTitle, item.itemtitle)
        helper.setText(R.id.original, "原价:" + Constants.YUAN + item.itemprice)
        helper.setText(R.id.sold, "当月已售" + item.itemsale)
        val string = "券后:" + Constants.YUAN + item.discount
        val sp = SpannableString(string)
        val sizeSpan = RelativeSizeSpan(0.6f)
        // Indexes 0 to 4 cover the three characters of "券后:" plus the first character of
        // Constants.YUAN, drawn at 60% of the normal text size.
        sp.setSpan(sizeSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        helper.setText(R.id.discount, sp)
        val view = helper.getView<ImageView>(R.id.img)
        // A row without a picture has its image cleared, so a recycled row never keeps another
        // product's picture.
        if (item.itempic != null)
            // Constants.IMG is appended as a suffix to every picture address before loading.
            ImageLoaderUtil.with(mContext).loadUrl(item.itempic as String + Constants.IMG, view)
        else Glide.with(mContext).clear(view)
        // The listener is set again on each bind, so a recycled row opens the product it now
        // shows.
        helper.itemView.setOnClickListener { Base.goProductDetail(item, mContext) }
    }
}
