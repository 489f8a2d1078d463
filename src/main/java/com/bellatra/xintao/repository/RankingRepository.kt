/*
 * Turns each RankingApi call into a MutableLiveData that a screen can observe. Every method
 * follows the same path: create an empty MutableLiveData, call the matching rankingApi method with
 * its arguments unchanged, pass the stream through bindLife(activity), subscribe with a
 * BaseObserver, and in onNext store the response as the LiveData value. The only state shared
 * across calls is rankingApi; each call otherwise owns its own LiveData and subscription. Each
 * method returns before its request finishes, so callers must observe the result rather than read
 * value right away.
 */
package com.bellatra.xintao.repository

import android.arch.lifecycle.MutableLiveData
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.base.BaseObserver
import com.bellatra.xintao.http.ApiManager
import com.bellatra.xintao.http.RankingApi
import com.bellatra.xintao.model.CoinDetailResponse
import com.bellatra.xintao.model.InvitationResponse
import com.bellatra.xintao.model.LoginResponse
import com.bellatra.xintao.model.RankingResponse
import com.bellatra.xintao.model.ShareResponse
import com.bellatra.xintao.model.Update
import com.bellatra.xintao.model.UserInfoResponse
import com.bellatra.xintao.model.WithdrawResponse

class RankingRepository : BaseRepository() {

    /**
     * Created once when the repository is built and reused by every request; it comes from
     * createMallService, while TaoBaoRepository uses a different service factory.
     */
    private val rankingApi = ApiManager.createMallService(RankingApi::class.java)

    fun login(
        activity: BaseActivity,
        username: String,
        password: String
    ): MutableLiveData<LoginResponse> {
        // A fresh LiveData for every call, so calling login twice sends two requests, and
        // observers of the first LiveData never see the second response.
        val mutableLiveData = MutableLiveData<LoginResponse>()
        rankingApi.login(username, password)
            .compose(bindLife(activity))
            .subscribe(object : BaseObserver<LoginResponse>() {
                override fun onNext(t: LoginResponse) {
                    // Keeps BaseObserver's own onNext handling, which runs before the value
                    // reaches observers.
                    super.onNext(t)
                    // Assigning value means setValue, which must run on the main thread, so the
                    // chain including bindLife has to deliver onNext there.
                    mutableLiveData.value = t
                }
            })
        // Returned while the request is still in flight; the value stays unset until onNext, and
        // nothing in this method sets it if the request fails.
        return mutableLiveData
    }

    fun register(
        activity: BaseActivity,
        imei: String,
        username: String,
        password: String,
        code: String,
        invitationName: String?
    ): MutableLiveData<LoginResponse> {
        val mutableLiveData = MutableLiveData<LoginResponse>()
        // invitationName is the only nullable argument here and is passed through without any
        // default.
        rankingApi.register(imei, username, password, code, invitationName)
            .compose(bindLife(activity))
            .subscribe(object : BaseObserver<LoginResponse>() {
                override fun onNext(t: LoginResponse) {
                    super.onNext(t)
                    mutableLiveData.value = t
                }
            })
        return mutableLiveData
    }

    fun sendSms(activity: BaseActivity, phone: String): MutableLiveData<LoginResponse> {
        val mutableLiveData = MutableLiveData<LoginResponse>()
        rankingApi.sendSms(phone)
            .compose(bindLife(activity))
            .subscribe(object : BaseObserver<LoginResponse>() {
                override fun onNext(t: LoginResponse) {
                    super.onNext(t)
                    mutableLiveData.value = t
                }
            })
        return mutableLiveData
    }

    fun myInfo(activity: BaseActivity, token: String): MutableLiveData<UserInfoResponse> {
        val mutableLiveData = MutableLiveData<UserInfoResponse>()
        // The token comes from the caller on every token-based call (myInfo, myInvitation,
        // gold_detailed, withdrawal); this repository keeps no session state of its own.
        rankingApi.myInfo(token)
            .compose(bindLife(activity))
            .subscribe(object : BaseObserver<UserInfoResponse>() {
                override fun onNext(t: UserInfoResponse) {
                    super.onNext(t)
                    mutableLiveData.value = t
                }
            })
        return mutableLiveData
    }

    fun ranking(activity: BaseActivity): MutableLiveData<RankingResponse> {
        val mutableLiveData = MutableLiveData<RankingResponse>()
        rankingApi.ranking()
            .compose(bindLife(activity))
            .subscribe(object : BaseObserver<RankingResponse>() {
                override fun onNext(t: RankingResponse) {
                    super.onNext(t)
                    mutableLiveData.value = t
                }
            })
        return mutableLiveData
    }

    fun myInvitation(activity: BaseActivity, token: String): MutableLiveData<InvitationResponse> {
        val mutableLiveData = MutableLiveData<InvitationResponse>()
        rankingApi.myInvitation(token)
            .compose(bindLife(activity))
            .subscribe(object : BaseObserver<InvitationResponse>() {
                override fun onNext(t: InvitationResponse) {
                    super.onNext(t)
                    mutableLiveData.value = t
                }
            })
        return mutableLiveData
    }

    fun gold_detailed(activity: BaseActivity, token: String): MutableLiveData<CoinDetailResponse> {
        val mutableLiveData = MutableLiveData<CoinDetailResponse>()
        rankingApi.gold_detailed(token)
            .compose(bindLife(activity))
            .subscribe(object : BaseObserver<CoinDetailResponse>() {
                override fun onNext(t: CoinDetailResponse) {
                    super.onNext(t)
                    mutableLiveData.value = t
                }
            })
        return mutableLiveData
    }

    fun withdrawal(
        activity: BaseActivity,
        token: String,
        amount: Int,
        number: String
    ): MutableLiveData<WithdrawResponse> {
        val mutableLiveData = MutableLiveData<WithdrawResponse>()
        // No range check happens here, so a zero or negative amount is sent exactly as given.
        rankingApi.withdrawal(token, amount, number)
            .compose(bindLife(activity))
            .subscribe(object : BaseObserver<WithdrawResponse>() {
                override fun onNext(t: WithdrawResponse) {
                    super.onNext(t)
                    mutableLiveData.value = t
                }
            })
        return mutableLiveData
    }

    fun share(activity: BaseActivity): MutableLiveData<ShareResponse> {
        val mutableLiveData = MutableLiveData<ShareResponse>()
        rankingApi.share()
            .compose(bindLife(activity))
            .subscribe(object : BaseObserver<ShareResponse>() {
                override fun onNext(t: ShareResponse) {
                    super.onNext(t)
                    mutableLiveData.value = t
                }
            })
        return mutableLiveData
    }

    fun upgrade(
        activity: BaseActivity, version: String
    ): MutableLiveData<Update> {
        val mutableLiveData = MutableLiveData<Update>()
        rankingApi.upgrade(version)
            .compose(bindLife(activity))
            .subscribe(object : BaseObserver<Update>() {
                override fun onNext(t: Update) {
                    super.onNext(t)
                    mutableLiveData.value = t
                }
            })
        return mutableLiveData
    }
}
