/*
 * Reply to a share call, carrying only its status code.
 */
package com.bellatra.xintao.model

class ShareResponse {
    var code: Int = 0
}
