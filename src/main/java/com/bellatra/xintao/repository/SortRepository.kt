/*
 * Fetches category data and category or type product lists through SortApi, returning each result
 * as a MutableLiveData. Only the category list uses CacheSp: a successful response is both
 * published and stored, and a failed request publishes the stored copy instead. The two list
 * methods follow the plain fetch-and-publish path with no fallback, so on error their LiveData
 * stays empty.
 */
package com.bellatra.xintao.repository

import android.arch.lifecycle.MutableLiveData
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.base.BaseObserver
import com.bellatra.xintao.http.ApiManager
import com.bellatra.xintao.http.SortApi
import com.bellatra.xintao.model.SortBean
import com.bellatra.xintao.model.SortDataList
import com.bellatra.xintao.model.TypeList
import com.bellatra.xintao.util.CacheSp

class SortRepository : BaseRepository() {
    /**
     * Built once per repository instance and shared by all three methods.
     */
    private val sortApi = ApiManager.createMallService(SortApi::class.java)

    //获取分类列表
    fun getSortData(activity: BaseActivity): MutableLiveData<SortBean> {
        val mutableLiveData = MutableLiveData<SortBean>()
        sortApi.getClassify()
            .compose(bindLife(activity))
            .subscribe(object : BaseObserver<SortBean>() {
                override fun onNext(t: SortBean) {
                    super.onNext(t)
                    mutableLiveData.value = t
                    // Caching after publishing means observers get the network result first; this
                    // saved copy is what onError falls back to.
                    CacheSp.keep(t, SortBean::class.java, "")
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Reads with the same class and key arguments that keep uses above, so both
                    // calls must change together.
                    mutableLiveData.value = CacheSp.read<SortBean>(
                        SortBean::class.java,
                        ""
                    )
                }
            })
        return mutableLiveData
    }

    // 获取分类商品列表
    fun getSortList(
        activity: BaseActivity,
        key: String,
        sort: Int,
        cid: Int,
        min_id: Int
    ): MutableLiveData<SortDataList> {
        val mutableLiveData = MutableLiveData<SortDataList>()
        // Arguments reach SortApi in the order key, sort, cid, min_id; unlike getSortData, there
        // is no cached fallback.
        sortApi.getSortList(key, sort, cid, min_id)
            .compose(bindLife(activity))
            .subscribe(object : BaseObserver<SortDataList>() {
                override fun onNext(t: SortDataList) {
                    super.onNext(t)
                    mutableLiveData.value = t
                }
            })
        return mutableLiveData
    }

    fun getTypeList(activity: BaseActivity, type: Int, sort: Int, min_id: Int): MutableLiveData<TypeList> {
        val mutableLiveData = MutableLiveData<TypeList>()
        sortApi.getTypeList(type, sort, min_id)
                .compose(bindLife(activity))
                .subscribe(object : BaseObserver<TypeList>() {
                    override fun onNext(t: TypeList) {
                        super.onNext(t)
                        mutableLiveData.value = t
                    }
                })
        return mutableLiveData
    }

}
