/*
 * Holds a status code, min_id, a message and a nullable list of DbBean entries.
 */
package com.bellatra.xintao.model

class HomeTabList {

    var code: Int = 0
    var min_id: Int = 0
    var msg: String? = null
    var data: List<DbBean>? = null

}
