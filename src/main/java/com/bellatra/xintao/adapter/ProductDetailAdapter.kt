/*
 * Shows each string in the list as an image row of item_product_detail, loading it through
 * ImageLoaderUtil as an http address built from the string.
 */
package com.bellatra.xintao.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellatra.xintao.R
import com.bellatra.xintao.util.imageutil.ImageLoaderUtil

/**
 * @category 产品购买详情
 */
class ProductDetailAdapter(mContext: Context, data: List<String>)
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_product_detail, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val view = helper.getView<ImageView>(R.id.img)
        // The scheme is added here, so an item holding only host and path becomes a full http
        // address.
        ImageLoaderUtil.with(mContext).loadProductDeatil("http://$item", view)
    }
}
