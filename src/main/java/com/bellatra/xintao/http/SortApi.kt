/*
 * Declares category and product list endpoints. getSortList posts its four filters as a
 * form-encoded body, while getTypeList sends its three as query parameters.
 */
package com.bellatra.xintao.http

import com.bellatra.xintao.model.SortBean
import com.bellatra.xintao.model.SortDataList
import com.bellatra.xintao.model.TypeList
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SortApi {

    @GET("getClassify")
    fun getClassify(): Observable<SortBean>

    @FormUrlEncoded
    @POST("getSortList")
    fun getSortList(@Field("keyword") keyword: String, @Field("sort") sort: Int,
                    @Field("cid") cid: Int, @Field("min_id") min_id: Int): Observable<SortDataList>

    @GET("getTypeList")
    fun getTypeList(@Query("type") type: Int, @Query("sort") sort: Int, @Query("min_id") min_id: Int): Observable<TypeList>
}
