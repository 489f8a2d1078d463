// Stand-in for XBanner's SimpleBannerInfo (com.stx.xhb.xbanner), only what the app calls.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();

    public String getXBannerTitle() {
        return "";
    }
}
