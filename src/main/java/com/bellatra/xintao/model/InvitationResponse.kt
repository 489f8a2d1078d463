/*
 * Reply with a status code and a list of invited users, each with a name and creation time.
 */
package com.bellatra.xintao.model

class InvitationResponse {
    var code: Int = 0
    var data: List<InvitationBean>? = null

    class InvitationBean {
        var username: String? = null
        // epoch milliseconds
        var createDate: Long? = null
    }
}
