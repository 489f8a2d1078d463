/*
 * Supplies images to the banner widget: only Subject.DataBean items are drawn, loaded from a URL
 * built around their cmsImage value.
 */
package com.bellatra.xintao.util

import android.content.Context
import android.widget.ImageView

import com.bellatra.xintao.model.Subject
import com.bellatra.xintao.util.imageutil.ImageLoaderUtil
import com.youth.banner.loader.ImageLoader

class BannerImageUtil : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        // Any other item type leaves the ImageView untouched.
        if (path is Subject.DataBean) {
            var url = "http://img.haodanku.com/${path.cmsImage}-600"
            ImageLoaderUtil.with(context!!).loadUrl(url, imageView!!)
        }
    }
}
