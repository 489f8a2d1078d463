/*
 * Models a response envelope whose data holds a nullable list of records. Each record carries its
 * own nullable list of item entries in item_data, so reaching an item means walking and
 * null-checking two levels. As in the other models, properties are mutable with defaults of 0 or
 * null.
 */
package com.bellatra.xintao.model

class HotList {

    var code: Int = 0
    var min_id: Int = 0
    var msg: String? = null
    var data: List<DataBean>? = null

    class DataBean {
        var subject_id: String? = null
        var name: String? = null
        var addtime: String? = null
        var item_type: String? = null
        var content: String? = null
        var show_text: String? = null
        var app_hot_image: String? = null
        var copy_text: String? = null
        var share_times: String? = null
        var activity_start_time: String? = null
        var activity_end_time: String? = null
        /**
         * item_data stays null, not empty, until it is set.
         */
        var item_data: List<ItemDataBean>? = null

        /**
         * Unlike the string fields around them, itemprice, itemendprice and tkrates are Doubles
         * defaulting to 0.0, so an unset value reads as 0.0 and cannot be told apart from a real
         * zero.
         */
        class ItemDataBean {
            var couponurl: String? = null
            var couponstarttime: String? = null
            var couponmoney: String? = null
            var couponendtime: String? = null
            var activity_type: String? = null
            var itemprice: Double = 0.0
            var todaysale: String? = null
            var itemshorttitle: String? = null
            var itemsale: String? = null
            var itemid: String? = null
            var itempic_copy: String? = null
            var itemdesc: String? = null
            var clickurl: String? = null
            var product_id: String? = null
            var is_live: String? = null
            var itemtitle: String? = null
            var videoid: String? = null
            var is_brand: String? = null
            var itemendprice: Double = 0.0
            var fqcat: String? = null
            var itempic_type: String? = null
            var tkrates: Double = 0.0
            var guide_article: String? = null
            var shoptype: String? = null
            var subject_id: String? = null
            var itemsale2: String? = null
            var itempic: String? = null
        }
    }
}
