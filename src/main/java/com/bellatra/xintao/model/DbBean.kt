package com.bellatra.xintao.model

/**
 * Numeric-looking values such as itemprice "100" are Strings, so they must be parsed before any
 * arithmetic.
 */
class DbBean {

    /**
     * itemid : 560329232613
     * itemtitle : 罗仙益由 睡眠面膜免洗面膜提亮肤色画脸孕妇可用  去黑眼圈眼袋修护弹力提拉紧致 私密补水保湿出差
     * itemsale : 31866
     * itemprice : 100
     * discount : 9
     * couponmoney : 91
     */

    var itemid: String? = null
    var itemtitle: String? = null
    var itemshorttitle: String? = null
    var itemsale: String? = null
    var itempic: String? = null
    var itemprice: String? = null
    var discount: String? = null
    var couponmoney: String? = null

}
