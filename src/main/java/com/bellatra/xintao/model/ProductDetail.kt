/*
 * Holds a product reply: a code, msg and min_id envelope around one DataBean of item fields. Every
 * field is mutable and starts at 0 or null, so an instance stays usable when a value is absent,
 * but callers must null-check data and each field they read.
 */
package com.bellatra.xintao.model

class ProductDetail {

    var code = 0
    var data: DataBean? = null
    var min_id = 0
    var msg: String? = null

    /**
     * Keeps every item value, including prices, sales counts, coupon amounts and times, as a
     * nullable String, so any arithmetic or comparison needs parsing first and must handle null or
     * non-numeric text.
     */
    class DataBean {
        var product_id: String? = null
        var itemid: String? = null
        var seller_id: String? = null
        var itemtitle: String? = null
        var itemshorttitle: String? = null
        var itemdesc: String? = null
        var itemprice: String? = null
        var itemsale: String? = null
        var itemsale2: String? = null
        var todaysale: String? = null
        var itempic: String? = null
        var itempic_copy: String? = null
        var fqcat: String? = null
        var itemendprice: String? = null
        var shoptype: String? = null
        var tktype: String? = null
        var tkrates: String? = null
        var cuntao: String? = null
        var tkmoney: String? = null
        var couponurl: String? = null
        var couponmoney: String? = null
        var couponsurplus: String? = null
        var couponreceive: String? = null
        var couponreceive2: String? = null
        var todaycouponreceive: String? = null
        var couponnum: String? = null
        var couponexplain: String? = null
        var couponstarttime: String? = null
        var couponendtime: String? = null
        var start_time: String? = null
        var end_time: String? = null
        var starttime: String? = null
        var isquality: String? = null
        var report_status: String? = null
        var is_brand: String? = null
        var is_live: String? = null
        var guide_article: String? = null
        var videoid: String? = null
        var activity_type: String? = null
        var general_index: String? = null
        var seller_name: String? = null
        var userid: String? = null
        var sellernick: String? = null
        var online_users: String? = null
        var original_img: String? = null
        var original_article: String? = null
        var discount: String? = null
        var is_explosion: String? = null
        var activityid: String? = null
        var coupon_condition: String? = null
        var taobaoImage: String? = null
        var down_type: String? = null
        var shopid: String? = null
        var shopname: String? = null
        /**
         * planlink is typed Any?, so it accepts whatever value shape arrives; callers must check
         * its runtime type before using it.
         */
        var planlink: Any? = null
        var me: Any? = null
    }
}
