/*
 * Wraps a code, msg and min_id around nullable GeneralClassifyBean entries.
 */
package com.bellatra.xintao.model

class SortBean {
    var code = 0
    var msg: String? = null
    var min_id = 0
    var general_classify: List<GeneralClassifyBean>? = null
}
