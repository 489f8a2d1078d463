/*
 * Passes a picture-description request and its data string to one repository and returns the
 * resulting LiveData, replacing any earlier descResponse so only the latest request is kept.
 */
package com.bellatra.xintao.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.model.PictureResponse
import com.bellatra.xintao.repository.TaoBaoRepository

class TaoBaoViewModel : ViewModel() {
    private val taoBaoRepository = TaoBaoRepository()

    /**
     * 获取图片描述
     */
    private var descResponse: LiveData<PictureResponse>? = null

    fun getDesc(activity: BaseActivity, data: String): LiveData<PictureResponse> {
        descResponse = taoBaoRepository.getDesc(activity, data)
        return descResponse as LiveData<PictureResponse>
    }

}
