/*
 * Backs the category screen with one SortRepository. The category column list is fetched once and
 * kept, while the sorted search list and the type list are fetched again on every call.
 */
package com.bellatra.xintao.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.model.SortBean
import com.bellatra.xintao.model.SortDataList
import com.bellatra.xintao.model.TypeList
import com.bellatra.xintao.repository.SortRepository

class SortViewModel : ViewModel() {

    private val sortRepository = SortRepository()

    /**
     * 获取分类栏目
     */
    private var sortBean: LiveData<SortBean>? = null

    /**
     * Holds the SortDataList from the latest getSortList call.
     */
    private var homeTabList: LiveData<SortDataList>? = null

    private var typeList: LiveData<TypeList>? = null

    fun getSort(activity: BaseActivity): LiveData<SortBean> {
        // Only the first call reaches the repository. Later calls return the same LiveData for as
        // long as this ViewModel lives, even when they pass a different activity.
        if (sortBean == null) {
            sortBean = sortRepository.getSortData(activity)
        }
        return sortBean as LiveData<SortBean>
    }

    fun getSortList(activity: BaseActivity, key: String, sort: Int, cid: Int, mid_id: Int): LiveData<SortDataList> {
        homeTabList = sortRepository.getSortList(activity, key, sort, cid, mid_id)
        return homeTabList as LiveData<SortDataList>
    }

    fun getTypeList(activity: BaseActivity, type: Int, sort: Int, mid_id: Int):LiveData<TypeList> {
        typeList = sortRepository.getTypeList(activity, type, sort, mid_id)
        return typeList as LiveData<TypeList>
    }
}
