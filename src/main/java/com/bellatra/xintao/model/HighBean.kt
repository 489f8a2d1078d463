/*
 * Gson target for the getHighApi response: a code, a message and one nested DataBean of coupon and
 * commission fields.
 */
package com.bellatra.xintao.model

class HighBean {

    var code: Int = 0
    var msg: String? = null
    var data: DataBean? = null

    /**
     * This nested class is distinct from the top-level model DataBean. Every field stays a String,
     * even numeric ones like couponnum or a couponmoney written in exponent form.
     */
    class DataBean {
        /**
         * max_commission_rate : 11.60
         * couponmoney : 2.29951452E8
         * couponstarttime : 2019-07-05 07:20:41
         * couponendtime : 2019-07-06 07:20:41
         * couponexplain : 好券在手，抵扣加倍！
         * couponnum : 1000
         * couponsurplus : 877
         * couponreceive : 0
         */

        var coupon_click_url: String? = null
        var max_commission_rate: String? = null
        var item_url: String? = null
        var couponmoney: String? = null
        var couponstarttime: String? = null
        var couponendtime: String? = null
        var couponexplain: String? = null
        var couponnum: String? = null
        var couponsurplus: String? = null
        var couponreceive: String? = null
    }
}
