/*
 * Holds a code, msg and list of DataBean items, each extending the XBanner library's
 * SimpleBannerInfo so the list can be given to an XBanner as its entries.
 */
package com.bellatra.xintao.model

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

class Subject {
    var code: Int = 0
    var msg: String? = null
    var data: List<DataBean>? = null

    class DataBean : SimpleBannerInfo() {

        var activityEndTime: String? = null
        var activityStartTime: String? = null
        var appImage: String? = null
        var cmsImage: String? = null
        var content: String? = null
        var id: String? = null
        var image: String? = null
        var name: String? = null
        var showText: String? = null

        override fun getXBannerUrl(): Any {
            return ""
        }

        /**
         * Delegates to SimpleBannerInfo, so the title behaves as the base class defines.
         */
        override fun getXBannerTitle(): String {
            return super.getXBannerTitle()
        }
    }
}
