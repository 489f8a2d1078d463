/*
 * Wraps an UpdateBean from the update package with String code and msg.
 */
package com.bellatra.xintao.model

import com.bellatra.xintao.update.UpdateBean

class Update {
    var code: String? = null
    var msg: String? = null
    var data: UpdateBean? = null

}
