/*
 * Fronts one RankingRepository for account, ranking, invitation, coin, withdrawal, share and
 * update requests, turning each into a LiveData the screen observes. Every method writes the
 * repository's result into a private field and returns it cast to non-null, so nothing is cached
 * between calls. The fields are only written and then read straight back, so each holds the
 * LiveData from the most recent call of its kind.
 */
package com.bellatra.xintao.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.model.CoinDetailResponse
import com.bellatra.xintao.model.InvitationResponse
import com.bellatra.xintao.model.LoginResponse
import com.bellatra.xintao.model.RankingResponse
import com.bellatra.xintao.model.ShareResponse
import com.bellatra.xintao.model.Update
import com.bellatra.xintao.model.UserInfoResponse
import com.bellatra.xintao.model.WithdrawResponse
import com.bellatra.xintao.repository.RankingRepository

class RankingViewModel : ViewModel() {

    private val rankingRepository = RankingRepository()

    /**
     * 登陆
     */
    private var loginResponse: LiveData<LoginResponse>? = null

    /**
     * 个人中心
     */
    private var userInfoResponse: LiveData<UserInfoResponse>? = null

    /**
     * 下级返利排行榜
     */
    private var rankingResponse: LiveData<RankingResponse>? = null

    /**
     * 我的邀请
     */
    private var invitationResponse: LiveData<InvitationResponse>? = null

    /**
     * 获取金币资料
     */
    private var coinDetailResponse: LiveData<CoinDetailResponse>? = null

    /**
     * 提现
     */
    private var withdrawResponse: LiveData<WithdrawResponse>? = null

    /**
     * 分享
     */
    private var shareResponse: LiveData<ShareResponse>? = null

    /**
     * 更新
     */
    private var updateResponse: LiveData<Update>? = null

    fun login(activity: BaseActivity, username: String, password: String): LiveData<LoginResponse> {
        loginResponse = rankingRepository.login(activity, username, password)
        return loginResponse as LiveData<LoginResponse>
    }

    /**
     * invitationName is the only nullable argument. It is passed through as is, so a missing
     * inviter reaches the repository as null.
     */
    fun register(
        activity: BaseActivity,
        imei: String,
        username: String,
        password: String,
        code: String,
        invitationName: String?
    ): LiveData<LoginResponse> {
        loginResponse = rankingRepository.register(activity, imei, username, password, code, invitationName)
        return loginResponse as LiveData<LoginResponse>
    }

    /**
     * Reuses LoginResponse as its result type and overwrites the same reference, so a later
     * sendSms replaces the LiveData stored by login or register.
     */
    fun sendSms(activity: BaseActivity, phone: String): LiveData<LoginResponse> {
        loginResponse = rankingRepository.sendSms(activity, phone)
        return loginResponse as LiveData<LoginResponse>
    }

    /**
     * Each method that takes a token passes the caller's token straight to the repository. No
     * token is stored in this ViewModel.
     */
    fun myInfo(activity: BaseActivity, token: String): LiveData<UserInfoResponse> {
        userInfoResponse = rankingRepository.myInfo(activity, token)
        return userInfoResponse as LiveData<UserInfoResponse>
    }

    fun ranking(activity: BaseActivity): LiveData<RankingResponse> {
        rankingResponse = rankingRepository.ranking(activity)
        return rankingResponse as LiveData<RankingResponse>
    }

    fun myInvitation(activity: BaseActivity, token: String): LiveData<InvitationResponse> {
        invitationResponse = rankingRepository.myInvitation(activity, token)
        return invitationResponse as LiveData<InvitationResponse>
    }

    fun gold_detailed(activity: BaseActivity, token: String): LiveData<CoinDetailResponse> {
        coinDetailResponse = rankingRepository.gold_detailed(activity, token)
        return coinDetailResponse as LiveData<CoinDetailResponse>
    }

    /**
     * amount and number go to the repository unchanged. No range or format check happens here, so
     * the caller or the repository must validate them.
     */
    fun withdrawal(activity: BaseActivity,
                   token: String,
                   amount: Int,
                   number: String): LiveData<WithdrawResponse> {
        withdrawResponse = rankingRepository.withdrawal(activity, token, amount, number)
        return withdrawResponse as LiveData<WithdrawResponse>
    }

    fun share(activity: BaseActivity): LiveData<ShareResponse> {
        shareResponse = rankingRepository.share(activity)
        return shareResponse as LiveData<ShareResponse>
    }

    /**
     * Forwards version unchanged as a String, and the returned Update is whatever the repository
     * produces for it.
     */
    fun upgrade(activity: BaseActivity, version: String): LiveData<Update> {
        updateResponse = rankingRepository.upgrade(activity, version)
        return updateResponse as LiveData<Update>
    }

}
