/*
 * Models a response envelope: an integer code and min_id, a nullable message, and a nullable list
 * of item records. Each property is a mutable var with a default, so an instance built with no
 * arguments starts with both integers at 0 and every other field null. Callers must null-check
 * data and each string before use.
 */
package com.bellatra.xintao.model

class HomeDataList {

    var code: Int = 0
    var min_id: Int = 0
    var msg: String? = null
    var data: List<DataBean>? = null

    /**
     * One item record. Nearly all fields are nullable strings, including numeric-looking ones such
     * as itemprice, itemsale and couponmoney, so any arithmetic or date handling needs parsing
     * first, and that parsing has to cope with null or non-numeric text.
     */
    class DataBean {

        var activityid: String? = null
        var activity_type: String? = null
        var couponendtime: String? = null
        var couponexplain: String? = null
        var couponmoney: String? = null
        var couponreceive: String? = null
        var couponstarttime: String? = null
        var couponurl: String? = null
        var couponreceive2: String? = null
        var itemdesc: String? = null
        var itemendprice: String? = null
        var itemprice: String? = null
        var itemsale: String? = null
        var itemshorttitle: String? = null
        var itemtitle: String? = null
        var todaysale: String? = null
        /**
         * planlink, me and isquality are typed Any?, so a reader has to check the runtime type
         * before using them.
         */
        var planlink: Any? = null
        var taobao_image: String? = null
        var tkmoney: String? = null
        var tkrates: String? = null
        var itemid: String? = null
        var couponnum: String? = null
        var itemsale2: String? = null
        var product_id: String? = null
        var fqcat: String? = null
        var todaycouponreceive: String? = null
        var guide_article: String? = null
        var coupon_condition: String? = null
        var couponsurplus: String? = null
        var activity_plan: String? = null
        var start_time: String? = null
        var end_time: String? = null
        var videoid: String? = null
        var deposit: String? = null
        var seller_id: String? = null
        var deposit_deduct: String? = null
        var shoptype: String? = null
        var discount: String? = null
        var general_index: String? = null
        var userid: String? = null
        var sellernick: String? = null
        var itempic: String? = null
        var is_brand: String? = null
        var me: Any? = null
        var isquality: Any? = null
        var cuntao: String? = null
        var original_img: String? = null
        var is_explosion: String? = null
        var is_live: String? = null
        var seller_name: String? = null
        var itempic_copy: String? = null
        var original_article: String? = null
        var tktype: String? = null
        var report_status: String? = null
        var starttime: String? = null
        var online_users: String? = null
    }
}
