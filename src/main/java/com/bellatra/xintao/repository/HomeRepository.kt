/*
 * Loads each piece of home-page data from the mall service and hands it to callers as LiveData.
 * Every method follows the same pattern: create an empty MutableLiveData, start the request bound
 * to the activity's lifecycle, write each emitted item into it from the observer, and return the
 * LiveData at once, before any response arrives. Callers observe the result rather than wait for
 * it. Only getFastBusy also writes on failure, and only getBannerList shows a loading dialog.
 */
package com.bellatra.xintao.repository

import android.arch.lifecycle.MutableLiveData

import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.base.BaseObserver
import com.bellatra.xintao.http.ApiManager
import com.bellatra.xintao.http.HomeApi
import com.bellatra.xintao.model.BannerList
import com.bellatra.xintao.model.FastBuy
import com.bellatra.xintao.model.HomeTabList
import com.bellatra.xintao.model.HotList
import com.bellatra.xintao.model.SelectBean
import com.bellatra.xintao.model.Subject
import com.bellatra.xintao.model.TodayBuy

class HomeRepository : BaseRepository() {

    /**
     * Created once per repository instance and shared by every method below.
     */
    private val homeApi = ApiManager.createMallService(HomeApi::class.java)

    fun getSelectData(
        activity: BaseActivity,
        mid_id: Int
    ): MutableLiveData<SelectBean> {
        // Returned empty, and stays without a value if the request fails, since only onNext writes
        // to it.
        val data = MutableLiveData<SelectBean>()
        homeApi.getSelect(mid_id)
            .compose(bindLife(activity))
            .subscribe(object : BaseObserver<SelectBean>() {
                override fun onNext(selectBean: SelectBean) {
                    // super.onNext runs first, so the base observer's handling of each item
                    // precedes publishing it.
                    super.onNext(selectBean)
                    data.value = selectBean
                }
            })

        return data
    }


    /**
     * Like getSelectData, an empty LiveData is returned immediately; it is filled with the
     * response, or with null when the request fails, so the page can end its load.
     */
    fun getFastBusy(activity: BaseActivity, hour_type: Int, mid_id: Int): MutableLiveData<FastBuy> {
        val data = MutableLiveData<FastBuy>()

        homeApi.getFastBusy(hour_type, mid_id)
            .compose(bindLife(activity))
            .subscribe(object : BaseObserver<FastBuy>() {
                override fun onNext(fastBuy: FastBuy) {
                    super.onNext(fastBuy)
                    data.value = fastBuy
                }

                // Setting null still notifies observers, which a LiveData that never received a
                // value would not do.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    data.value = null
                }
            })
        return data

    }


    fun getHotList(activity: BaseActivity, mid_id: Int): MutableLiveData<HotList> {
        val data = MutableLiveData<HotList>()

        // Same pattern as getSelectData, keyed only by mid_id; a failure leaves the LiveData
        // unset.
        homeApi.getHotList(mid_id)
            .compose(bindLife(activity))
            .subscribe(object : BaseObserver<HotList>() {
                override fun onNext(hotList: HotList) {
                    super.onNext(hotList)
                    data.value = hotList
                }
            })

        return data

    }

    fun getTodayBuy(activity: BaseActivity): MutableLiveData<TodayBuy> {
        val data = MutableLiveData<TodayBuy>()

        // The getWorth endpoint backs this method, and its response is published as TodayBuy.
        homeApi.getWorth().compose(bindLife(activity))
            .subscribe(object : BaseObserver<TodayBuy>() {
                override fun onNext(todayBuy: TodayBuy) {
                    super.onNext(todayBuy)
                    data.value = todayBuy
                }
            })

        return data
    }


    fun getTabList(activity: BaseActivity, cid: Int, mid_id: Int): MutableLiveData<HomeTabList> {

        val data = MutableLiveData<HomeTabList>()

        // Both branches issue the same request with cid passed through unchanged, so a cid of 0
        // and any other cid produce identical calls.
        if (cid == 0) {
            homeApi.getTabList(cid, mid_id).compose(bindLife(activity))
                .subscribe(object : BaseObserver<HomeTabList>() {
                    override fun onNext(t: HomeTabList) {
                        super.onNext(t)
                        data.value = t
                    }
                })

        } else {
            homeApi.getTabList(cid, mid_id).compose(bindLife(activity))
                .subscribe(object : BaseObserver<HomeTabList>() {
                    override fun onNext(t: HomeTabList) {
                        super.onNext(t)
                        data.value = t
                    }
                })

        }

        return data


    }

    fun getBanner(activity: BaseActivity): MutableLiveData<Subject> {
       val data = MutableLiveData<Subject>()

        // Fetches from getSubject and publishes a Subject; the per-id BannerList comes from
        // getBannerList.
        homeApi.getSubject().compose(bindLife(activity))
            .subscribe(object : BaseObserver<Subject>() {
                override fun onNext(t: Subject) {
                    super.onNext(t)
                    data.value = t
                }
            })
        return data

    }

    fun getBannerList(activity: BaseActivity, id: String): MutableLiveData<BannerList> {
        val data = MutableLiveData<BannerList>()

        // Lifecycle binding is composed before the loading dialog, so the dialog shows when the
        // request is subscribed and is dismissed 200 ms after it completes or fails.
        homeApi.getBannerList(id)
            .compose(bindLife(activity))
            .compose(loadingDialog(activity))
            .subscribe(object : BaseObserver<BannerList>() {
                override fun onNext(t: BannerList) {
                    super.onNext(t)
                    data.value = t
                }
            })

        return data
    }



}
