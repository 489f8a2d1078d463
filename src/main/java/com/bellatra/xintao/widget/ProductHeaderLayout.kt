/*
 * Fills a product header with the details of one product. The init block inflates the layout into
 * this LinearLayout and looks up each child view once. After that, setData writes the image,
 * prices, sales, titles, shop name and coupon text into those views. Coupon start and end times
 * are multiplied by 1000 and passed to getTime, which prints them as year/month/day.
 */
package com.bellatra.xintao.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bellatra.xintao.R
import com.bellatra.xintao.base.Constants
import com.bellatra.xintao.model.ProductDetail
import com.bellatra.xintao.util.imageutil.ImageLoaderUtil
import java.text.SimpleDateFormat
import java.util.Date

class ProductHeaderLayout(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var img: ImageView? = null

    var tvDiscount: TextView? = null
    var tvOrig: TextView? = null
    var tvSale: TextView? = null
    var tvTitle: TextView? = null
    var tvDes: TextView? = null

    var time: TextView? = null
    var shop: TextView? = null
    var title: TextView? = null
    var couponDes: TextView? = null

    var quan : TextView? = null
    var discount : TextView? = null

    init {
        // Because inflate is given this as root, the layout is attached here, so view is this
        // layout and every findViewById searches its children.
        val view = inflate(context, R.layout.layout_product_header, this)

        img = view.findViewById(R.id.img)

        tvDiscount = view.findViewById(R.id.discount)
        tvOrig = view.findViewById(R.id.original)
        tvSale = view.findViewById(R.id.sale)
        tvTitle = view.findViewById(R.id.shorttitle)
        tvDes = view.findViewById(R.id.des)

        time = view.findViewById(R.id.time)
        shop = view.findViewById(R.id.shop)
        title = view.findViewById(R.id.title)
        couponDes = view.findViewById(R.id.couponDes)

        quan = view.findViewById(R.id.tv_header_quan)
        discount = view.findViewById(R.id.tv_header_discount)
    }

    /**
     * Each value and view here is force-unwrapped, so a null itempic or coupon time, or a view id
     * missing from the layout, throws NullPointerException.
     */
    fun setData(data: ProductDetail.DataBean) {
        ImageLoaderUtil.with(context).loadUrl(data.itempic!!, img!!)
        tvDiscount!!.text = "${Constants.YUAN} ${data.itemendprice}"
        tvOrig!!.text= "原价:${Constants.YUAN}${data.itemprice}"
        tvSale!!.text = "当月已售${data.itemsale}"
        tvTitle!!.text = data.itemshorttitle
        tvDes!!.text = data.itemdesc
        discount!!.text = data.couponexplain
        // Appending "000" turns seconds into the milliseconds Date expects, so "1600000000"
        // becomes 1600000000000. A non-numeric time makes toLong throw NumberFormatException.
        time!!.text = "有效期:${getTime("${data.couponstarttime!!}000".toLong())}-${getTime("${data.couponendtime!!}000".toLong())}"
        shop!!.text = data.shopname
        title!!.text = data.itemtitle
        couponDes!!.text ="立即领劵"
        quan!!.text = "领${data.couponmoney}店铺优惠券"
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the device's default time zone and locale,
     * so the printed day can change with device settings.
     */
    fun getTime(dateTime: Long): String {
        return SimpleDateFormat("yyyy/MM/dd").format(Date(dateTime))
    }
}
