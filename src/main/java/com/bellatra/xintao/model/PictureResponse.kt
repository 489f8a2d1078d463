/*
 * Holds a reply with an api string and a nested PictureBean of pcDescContent and sellerId.
 */
package com.bellatra.xintao.model

class PictureResponse {
    var api: String? = null
    var data: PictureBean? = null
    var v: String? = null

    class PictureBean {
        var pcDescContent: String? = null
        var sellerId: String? = null
    }
}
