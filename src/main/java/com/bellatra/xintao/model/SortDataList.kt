/*
 * Wraps a nullable DbBean list with code, msg, min_id and a String total.
 */
package com.bellatra.xintao.model

class SortDataList {
    var code = 0
    var msg: String? = null
    var min_id = 0
    var total: String? = null
    var data: List<DbBean>? = null
}
