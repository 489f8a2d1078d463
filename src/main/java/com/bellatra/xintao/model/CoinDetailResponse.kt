/*
 * Gson target for a coin log: a code and entries with a millisecond timestamp, which needs Long
 * because it exceeds Int range, plus a text log and a signed amount kept as a string such as
 * -0.00.
 */
package com.bellatra.xintao.model

class CoinDetailResponse {

    /**
     * code : 0
     * data : [{"createDate":1563679052000,"log":"支付宝提现","num":"-0.00"}]
     */

    var code: Int = 0
    var data: List<CoinDetailBean>? = null

    class CoinDetailBean {
        /**
         * createDate : 1563679052000
         * log : 支付宝提现
         * num : -0.00
         */

        var createDate: Long = 0
        var log: String? = null
        var num: String? = null
    }
}
