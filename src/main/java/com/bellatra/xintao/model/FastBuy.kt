package com.bellatra.xintao.model

/**
 * Unlike the DbBean fields, min_id here is an Int.
 */
class FastBuy {

    /**
     * min_id : 1
     * code : 0
     * msg : access succeeded
     */

    var min_id: Int = 0
    var code: Int = 0
    var msg: String? = null
    var data: List<DbBean>? = null

}
