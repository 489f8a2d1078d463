/*
 * Holds code, msg and min_id alongside a nullable list of DbBean items.
 */
package com.bellatra.xintao.model

class TypeList {
    var code = 0
    var msg: String? = null
    var min_id = 0
    var data: List<DbBean>? = null
}
