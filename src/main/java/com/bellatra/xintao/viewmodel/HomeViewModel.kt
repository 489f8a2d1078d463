/*
 * Passes the home screen's data requests to one HomeRepository and returns each result as LiveData
 * for the caller to observe. Every getter takes the same two steps: it stores the repository's
 * LiveData in its own private field, overwriting whatever an earlier call left there, and then
 * returns that field cast to a non-null type. No getter reads a field before writing it, so
 * repeated calls always go back to the repository instead of reusing an earlier result.
 */
package com.bellatra.xintao.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.model.BannerList
import com.bellatra.xintao.model.FastBuy
import com.bellatra.xintao.model.HomeDataList
import com.bellatra.xintao.model.HomeTabList
import com.bellatra.xintao.model.HotList
import com.bellatra.xintao.model.SelectBean
import com.bellatra.xintao.model.Subject
import com.bellatra.xintao.model.TodayBuy
import com.bellatra.xintao.repository.HomeRepository

class HomeViewModel : ViewModel() {
    /**
     * 获取选品列表数据
     */
    private var selectBean: LiveData<SelectBean>? = null

    /**
     * 获取特卖列表数据
     */
    private var fastBuy: LiveData<FastBuy>? = null

    /**
     * 获取热销事件数据
     */
    private var hotList: LiveData<HotList>? = null

    /**
     * 获取今日主题数据
     */
    private var todayBuy: LiveData<TodayBuy>? = null

    private var subject: LiveData<Subject>? = null

    /**
     * 获取底部频道列表
     */
    private var homeTabList: LiveData<HomeTabList>? = null

    /**
     * 获取首页顶部轮播图
     */
    private var bannerList: LiveData<BannerList>? = null

    private var homeDataList: LiveData<HomeDataList>? = null

    /**
     * Created with the ViewModel and shared by every getter below.
     */
    private val homeRepository = HomeRepository()


    /**
     * 获取选品列表数据
     */
    fun getSelelct( activity: BaseActivity, mid_id: Int): LiveData<SelectBean> {
        selectBean = homeRepository.getSelectData(activity, mid_id)
        // The cast throws if the repository hands back null, so the repository must return a
        // LiveData here and in each getter that follows.
        return selectBean as LiveData<SelectBean>
    }

    /**
     * 获取特卖列表数据
     */
    fun getFastBuy(activity: BaseActivity, hour_type: Int, mid_id: Int): LiveData<FastBuy> {
        fastBuy = homeRepository.getFastBusy(activity, hour_type, mid_id)
        return fastBuy as LiveData<FastBuy>
    }

    /**
     * 获取热销事件数据
     */
    fun getHotList(activity: BaseActivity, mid_id: Int): LiveData<HotList> {
        hotList = homeRepository.getHotList(activity, mid_id)
        return hotList as LiveData<HotList>
    }

    /**
     * 获取今日主题数据
     */
    fun getTodayBuy(activity: BaseActivity): LiveData<TodayBuy> {
        todayBuy = homeRepository.getTodayBuy(activity)
        return todayBuy as LiveData<TodayBuy>
    }

    /**
     * 获取底部频道列表
     */
    fun getTabList(activity: BaseActivity, cid: Int, mid_id: Int): LiveData<HomeTabList> {
        homeTabList = homeRepository.getTabList(activity, cid, mid_id)
        return homeTabList as LiveData<HomeTabList>
    }

    /**
     * Stores its result in subject, not bannerList, and takes no id. The top carousel that needs
     * an id goes through getBannerList below.
     */
    fun getBanner(activity: BaseActivity): LiveData<Subject> {
        subject = homeRepository.getBanner(activity)
        return subject as LiveData<Subject>
    }

    /**
     * 获取顶部轮播图
     */
    fun getBannerList(activity: BaseActivity, id: String): LiveData<BannerList> {
        bannerList = homeRepository.getBannerList(activity, id)
        return bannerList as LiveData<BannerList>
    }

}
