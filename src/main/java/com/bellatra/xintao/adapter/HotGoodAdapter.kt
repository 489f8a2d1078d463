/*
 * Renders trending products as cards that show the short title, original price, monthly sales,
 * final price and image. A tap copies the card's fields into a new DbBean and hands it to
 * Base.goProductDetail, so the detail screen receives the same prices, titles and picture that the
 * card showed.
 */
package com.bellatra.xintao.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.bellatra.xintao.R
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.Constants
import com.bellatra.xintao.model.DbBean
import com.bellatra.xintao.model.HotList
import com.bellatra.xintao.util.imageutil.ImageLoaderUtil

class HotGoodAdapter(mContext: Context, data: MutableList<HotList.DataBean.ItemDataBean>) : BaseQuickAdapter<HotList.DataBean.ItemDataBean, BaseViewHolder>(R.layout.item_product_two, data) {

    override fun convert(helper: BaseViewHolder, item: HotList.DataBean.ItemDataBean) {

        helper.setText(R.id.title,item.itemshorttitle)
        helper.setText(R.id.original,"原价:"+ Constants.YUAN+item.itemprice.toString())
        // The price in the discount field is itemendprice with the currency sign in front.
        var endP = Constants.YUAN+item.itemendprice.toString()
        helper.setText(R.id.sale,"月销:"+item.itemsale)
        helper.setText(R.id.discount,endP)


        var img = helper.getView<ImageView>(R.id.img)
        var itempic = item.itempic
        if (itempic != null){
            ImageLoaderUtil.with(mContext).loadUrl(itempic + Constants.IMG, img)
        } else Glide.with(mContext).clear(img)
        helper.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                var dbBean = DbBean()
                // DbBean holds prices as text, so the numeric end price and original price are
                // converted with toString, and the end price goes into discount.
                dbBean.discount = item.itemendprice.toString()
                dbBean.itemtitle = item.itemtitle
                dbBean.itemid = item.itemid
                dbBean.itemshorttitle = item.itemshorttitle
                dbBean.couponmoney = item.couponmoney
                dbBean.itemsale = item.itemsale
                dbBean.itempic = item.itempic
                dbBean.itemprice = item.itemprice.toString()

                Base.goProductDetail(dbBean,mContext)
            }

        })
    }
}
