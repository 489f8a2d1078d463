/*
 * Declares GET endpoints as a Retrofit interface, each returning an RxJava Observable that sends
 * its request only when subscribed. Arguments go in the query string under the names given in
 * @Query.
 */
package com.bellatra.xintao.http

import com.bellatra.xintao.model.BannerList
import com.bellatra.xintao.model.FastBuy
import com.bellatra.xintao.model.HomeTabList
import com.bellatra.xintao.model.HotList
import com.bellatra.xintao.model.SelectBean
import com.bellatra.xintao.model.Subject
import com.bellatra.xintao.model.TodayBuy
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface HomeApi {

    @GET("getWorth")
    fun getWorth(): Observable<TodayBuy>

    @GET("getBannerList")
    fun getBannerList(@Query("id") id: String): Observable<BannerList>

    /**
     * The method name differs from the path getFast; the FastBuy response carries its own min_id
     * field beside the one sent here.
     */
    @GET("getFast")
    fun getFastBusy(@Query("hour_type") hour_type: Int, @Query("min_id") min_id: Int): Observable<FastBuy>

    @GET("getHotList")
    fun getHotList(@Query("min_id") min_id: Int): Observable<HotList>

    @GET("getSubject")
    fun getSubject(): Observable<Subject>

    @GET("getTabList")
    fun getTabList(@Query("cid") cid: Int, @Query("min_id") min_id: Int): Observable<HomeTabList>

    @GET("getSelect")
    fun getSelect(@Query("min_id") min_id: Int): Observable<SelectBean>
}
