/*
 * Declares endpoints as a Retrofit interface whose calls all return RxJava Observables. Several
 * calls identify the user only by a token query parameter, ranking and share take no arguments,
 * and sendSms, register and login all decode into LoginResponse.
 */
package com.bellatra.xintao.http

import com.bellatra.xintao.model.CoinDetailResponse
import com.bellatra.xintao.model.InvitationResponse
import com.bellatra.xintao.model.LoginResponse
import com.bellatra.xintao.model.RankingResponse
import com.bellatra.xintao.model.ShareResponse
import com.bellatra.xintao.model.Update
import com.bellatra.xintao.model.UserInfoResponse
import com.bellatra.xintao.model.WithdrawResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * These POST calls put their arguments in the URL query string, except the password, which
 * register and login send as a form field in the request body.
 */
interface RankingApi {

    @POST("ranking")
    fun ranking(): Observable<RankingResponse>

    @POST("share")
    fun share(): Observable<ShareResponse>

    /**
     * amount is sent as an integer and number as a string, and all three values travel in the URL
     * rather than the body.
     */
    @POST("withdrawal")
    fun withdrawal(@Query("token") token: String, @Query("amount") amount: Int, @Query("number") number: String): Observable<WithdrawResponse>

    @POST("myInvitation")
    fun myInvitation(@Query("token") token: String): Observable<InvitationResponse>

    @POST("sendSms")
    fun sendSms(@Query("phone") phone: String): Observable<LoginResponse>

    @FormUrlEncoded
    @POST("register")
    fun register(@Query("imei") imei: String, @Query("username") username: String, @Field("password") password: String,
                 @Query("code") code: String, @Query("invitationName") invitationName: String?): Observable<LoginResponse>

    @FormUrlEncoded
    @POST("login")
    fun login(@Query("username") username: String, @Field("password") password: String): Observable<LoginResponse>

    @POST("gold_detailed")
    fun gold_detailed(@Query("token") token: String): Observable<CoinDetailResponse>

    /**
     * This is the only GET in the interface; version goes in the query string.
     */
    @GET("upgrade")
    fun upgrade(@Query("version") version: String): Observable<Update>

    @POST("myInfo")
    fun myInfo(@Query("token") token: String): Observable<UserInfoResponse>

}
