/*
 * Holds two nullable strings, son_name and imgurl, both null until set.
 */
package com.bellatra.xintao.model

class InfoBean {

    var son_name: String? = null
    var imgurl: String? = null

}
