/*
 * Declares two endpoints keyed by itemid: a GET that sends it in the query string and a
 * form-encoded POST that sends it as a body field.
 */
package com.bellatra.xintao.http

import com.bellatra.xintao.model.HighBean
import com.bellatra.xintao.model.ProductDetail
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ProductDetailApi {

    @GET("getProductDetail")
    fun getProductDetail(@Query("itemid") itemid: String): Observable<ProductDetail>

    @POST("getHighApi")
    @FormUrlEncoded
    fun getHighApi(@Field("itemid") itemid: String): Observable<HighBean>
}
