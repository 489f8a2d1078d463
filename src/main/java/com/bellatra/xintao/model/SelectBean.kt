/*
 * Wraps a code, msg and min_id around a nullable DbBean list.
 */
package com.bellatra.xintao.model

class SelectBean {
    var code = 0
    var msg: String? = null
    var min_id = 0
    var data: List<DbBean>? = null
}
