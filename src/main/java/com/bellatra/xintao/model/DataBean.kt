/*
 * Gson target holding a list of InfoBean entries plus a next_name string.
 */
package com.bellatra.xintao.model

class DataBean {

    var info: List<InfoBean>? = null

    var next_name: String? = null
}
