/*
 * Reply to a withdrawal request, carrying only its status code.
 */
package com.bellatra.xintao.model

class WithdrawResponse {
    var code: Int = 0
}
