/*
 * Declares one GET on path 6.0 that sends a single data query string and decodes a
 * PictureResponse.
 */
package com.bellatra.xintao.http

import com.bellatra.xintao.model.PictureResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface TaoBaoApi {

    @GET("6.0")
    fun getDesc(@Query("data") data: String): Observable<PictureResponse>
}
