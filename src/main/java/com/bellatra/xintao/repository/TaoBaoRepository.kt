/*
 * Requests a description for the given data string from a separate service built by
 * createTaoBaoService and publishes the PictureResponse through a LiveData. The LiveData is
 * returned empty and is filled only when a response arrives.
 */
package com.bellatra.xintao.repository

import android.arch.lifecycle.MutableLiveData
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.base.BaseObserver
import com.bellatra.xintao.http.ApiManager
import com.bellatra.xintao.http.TaoBaoApi
import com.bellatra.xintao.model.PictureResponse

class TaoBaoRepository : BaseRepository() {
    private val taoBaoApi = ApiManager.createTaoBaoService(TaoBaoApi::class.java)
    fun getDesc(activity: BaseActivity, data: String): MutableLiveData<PictureResponse> {
        val result = MutableLiveData<PictureResponse>()
        taoBaoApi
                .getDesc(data)
                .compose(bindLife(activity))
                .subscribe(object : BaseObserver<PictureResponse>() {
                    override fun onNext(t: PictureResponse) {
                        super.onNext(t)
                        result.value = t
                    }
                })
        return result
    }
}
