/*
 * Gson target for a banner response: status code, message and a list of DbBean items.
 */
package com.bellatra.xintao.model

class BannerList {

    var code: Int = 0
    var msg: String? = null
    var data: List<DbBean>? = null
}
