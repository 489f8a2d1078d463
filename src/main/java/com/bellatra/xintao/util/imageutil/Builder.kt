/*
 * Wraps a Glide RequestManager to load URLs, files or paths into an ImageView with one shared
 * placeholder. Each public load turns its source into a RequestBuilder and hands it to the private
 * load step. That step picks the caller's options or the instance defaults, sets a transform from
 * the view's scale type and sizes the request to the view. The product-detail loader reuses the
 * defaults and resizes the view to the image's aspect ratio when the drawable arrives.
 */
package com.bellatra.xintao.util.imageutil

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bellatra.xintao.R
import com.bellatra.xintao.base.Base
import java.io.File

/**
 * 图片加载工具
 * @param requestManager 图片加载请求对象
 */
class Builder constructor(requestManager: RequestManager) {

    /**
     * Set once in init from the constructor argument; every load method dereferences it with !!.
     */
    var mRequestManager: RequestManager? = null
    // 图片加载配置参数
    var mRequestOptions: RequestOptions? = null

    /**
     * The same drawable serves as placeholder while loading, on error, and when the source is
     * null.
     */
    init {
        mRequestOptions = RequestOptions()
            .placeholder(R.drawable.bg_image_default)
            .error(R.drawable.bg_image_default)
            .fallback(R.drawable.bg_image_default)
        mRequestManager = requestManager
    }

    /**
     * 通过URL加载图片
     * @param url
     * @return 请求.
     */
    private fun loadUrl(url: String): RequestBuilder<*> {
        return mRequestManager!!.load(checkUrl(url))
    }

    /**
     * 加载图片
     * 根据图片控件约束条件来决定图片的显示规则
     * 1.match_parent & wrap_content 2. centerCrop, centerInside, fitCenter
     * @param path
     * @param imageView
     */
    fun loadUrl(path: String, imageView: ImageView) {
        loadUrl(path, imageView, null)
    }

    /**
     * Passing null options makes load fall back to mRequestOptions.
     */
    fun loadUrl(path: String, imageView: ImageView, requestOptions: RequestOptions?) {
        val requestBuilder = loadUrl(path)
        load(requestBuilder, imageView, requestOptions)
        return
    }

    /**
     * 通过File加载图片
     * @param file
     * @return 请求.
     */
    private fun loadFile(file: File): RequestBuilder<*> {
        return mRequestManager!!.load(file)
    }


    fun loadPath(path: String, imageView: ImageView) {
        loadPath(path, imageView, null)
    }

    /**
     * The string is treated as a filesystem path, not a URL, and wrapped in a File.
     */
    fun loadPath(path: String, imageView: ImageView, requestOptions: RequestOptions?) {
        val file = File(path)
        loadPath(file, imageView, requestOptions)
        return
    }

    fun loadPath(file: File, imageView: ImageView) {
        loadPath(file, imageView, null)
    }

    fun loadPath(file: File, imageView: ImageView, requestOptions: RequestOptions?) {
        val requestBuilder = loadFile(file)
        load(requestBuilder, imageView, requestOptions)
        return
    }

    /**
     * 加载图片
     * 根据图片控件约束条件来决定图片的显示规则
     * 1.match_parent & wrap_content
     * 2. centerCrop, centerInside, fitCenter
     * @param requestBuilder
     * @param imageView
     */
    private fun load(
        requestBuilder: RequestBuilder<*>,
        imageView: ImageView,
        requestOptions: RequestOptions?
    ) {
        // Options supplied by the caller take priority; the instance defaults are used only when
        // they are null.
        val options = requestOptions ?: mRequestOptions

        val scaleType = imageView.scaleType
        // CENTER_INSIDE, CENTER_CROP and FIT_CENTER map to the matching Glide transform; any other
        // scale type, such as FIT_XY, falls back to fitCenter.
        when (scaleType) {
            ImageView.ScaleType.CENTER_INSIDE -> options!!.centerInside()
            ImageView.ScaleType.CENTER_CROP -> options!!.centerCrop()
            ImageView.ScaleType.FIT_CENTER -> options!!.fitCenter()
            else -> options!!.fitCenter()
        }
        // Uses the view's current width and height in pixels as the target decode size.
        options.override(imageView.width, imageView.height)

        requestBuilder
            .apply(options)
            .into(imageView)
    }


    //商品详情 图片自适应显示
    fun loadProductDeatil(
        url: String,
        imageView: ImageView
    ) {
        val requestBuilder = mRequestManager!!.load(url)
        val scaleType = imageView.scaleType
        // Same scale-type mapping as load, but applied to the instance defaults and with no size
        // override.
        when (scaleType) {
            ImageView.ScaleType.CENTER_INSIDE -> mRequestOptions!!.centerInside()
            ImageView.ScaleType.CENTER_CROP -> mRequestOptions!!.centerCrop()
            ImageView.ScaleType.FIT_CENTER -> mRequestOptions!!.fitCenter()
            else -> mRequestOptions!!.fitCenter()
        }
        requestBuilder
            .apply(mRequestOptions!!)
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    // The cast needs the view's parent to give it MarginLayoutParams; other layout
                    // params throw ClassCastException.
                    val layoutParams = imageView.layoutParams
                    val marginLayoutParams =
                        layoutParams as ViewGroup.MarginLayoutParams
                    // Width becomes the screen width and height keeps the drawable's aspect ratio:
                    // a 600x900 drawable on a 1080-pixel screen gives 900/600*1080 = 1620.
                    marginLayoutParams.width = Base.getScreenWidth()
                    // 宽度铺满屏幕，高度按图片宽高比缩放
                    marginLayoutParams.height = (resource.minimumHeight * 1.0f / resource.minimumWidth * Base.getScreenWidth()).toInt()

                    imageView.layoutParams = marginLayoutParams
                    imageView.setImageDrawable(resource)
                }
            })
    }


    /**
     * 处理图片路径，目前原样返回
     */
    private fun checkUrl(url: String): String {
        // Returns url unchanged; every URL load passes through here before reaching Glide.
        return url
    }

    companion object {

        // 圆点标识
        const val CIRCULATE = 0
    }
}
