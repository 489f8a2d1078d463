/*
 * Holds a code and a nullable list of RankingBean rows with integer counts.
 */
package com.bellatra.xintao.model

class RankingResponse {
    var code: Int = 0
    var data: List<RankingBean>? = null

    class RankingBean {
        var id: Int = 0
        var username: String? = null
        var num: Int = 0
        var integral: Int = 0
    }
}
