/*
 * Wraps a nullable DbBean list; code here is a nullable String, not Int.
 */
package com.bellatra.xintao.model

class TodayBuy {
    var code: String? = null
    var msg: String? = null
    var data: List<DbBean>? = null
}
