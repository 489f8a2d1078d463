/*
 * Login reply carrying a status code and a nullable session token.
 */
package com.bellatra.xintao.model

class LoginResponse {
    var code: Int = 0
    var token: String? = null
}
