/*
 * Pairs a DbBean with a boolean check flag that starts false.
 */
package com.bellatra.xintao.model

class CollectionBean {

    var bean: DbBean? = null
    var check: Boolean = false
}
