/*
 * Holds a code and a nullable UserBean with id, username, integral and integralName.
 */
package com.bellatra.xintao.model

class UserInfoResponse {
    var code: Int = 0
    var data: UserBean? = null

    class UserBean {
        var id: Int = 0
        var username: String? = null
        var integral: Int = 0
        var integralName: String? = null
    }
}
