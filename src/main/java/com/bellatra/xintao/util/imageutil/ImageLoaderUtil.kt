package com.bellatra.xintao.util.imageutil

import android.app.Activity
import android.app.Application
import android.content.Context
import android.support.v4.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * 图片loader
 */
object ImageLoaderUtil {

    /**
     * 创建图片加载工具并选择加载源
     * 解析加载来源后交给Builder工具进行加载
     * Glide得with加载有生命周期含义，来源是在context的生命周期内（通过get回调实现）
     * 建议从application 或 activity 加载
     * @param context
     * @return 经挂载资源的Builder工具实例
     */
    fun with(context: Context): Builder {
        // Each call builds a new Builder with fresh default options, so option changes never carry
        // over between calls.
        val requestManager = Glide.with(context)
        return Builder(requestManager)
    }

    /**
     * 创建图片加载工具并选择加载源
     * 解析加载来源后交给Builder工具进行加载
     * Glide得with加载有生命周期含义，来源是在context的生命周期内（通过get回调实现）
     * 建议从application/activity 加载
     * @param application
     * @return 经挂载资源的Builder工具实例
     */
    fun with(application: Application): Builder {
        // Requests tied to the application live as long as the process.
        val requestManager = Glide.with(application)
        return Builder(requestManager)
    }

    /**
     * 创建图片加载工具并选择加载源
     * 解析加载来源后交给Builder工具进行加载
     * Glide得with加载有生命周期含义，来源是在context的生命周期内（通过get回调实现）
     * 建议从activity加载
     * @param activity
     * @return 经挂载资源的Builder工具实例
     */
    fun with(activity: Activity): Builder {
        val requestManager = Glide.with(activity)
        return Builder(requestManager)
    }

    /**
     * 创建图片加载工具并选择加载源
     * 解析加载来源后交给Builder工具进行加载
     * Glide得with加载有生命周期含义，来源是在context的生命周期内（通过get回调实现）
     * 建议从fragment加载
     * @param fragment
     * @return 经挂载资源的Builder工具实例
     */
    fun with(fragment: Fragment): Builder {
        // This takes the support-library Fragment, so requests follow that fragment's lifecycle.
        val requestManager = Glide.with(fragment)
        return Builder(requestManager)
    }

    interface DownLoadCallBack {
        /**
         * 图片下载成功
         */
        fun downloadSuccess(path: String)

        /**
         * 图片下载失败
         */
        fun downloadError(error: String)
    }
}
