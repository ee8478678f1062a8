/*
 * One banner item that carries a drawable resource id.
 */
package com.seltarel.ppt.beans;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

/**
 * One home banner page: its image resource.
 */
public class XbannerDataBean extends SimpleBannerInfo {

    private int img;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    /**
     * Hands the resource id, boxed as an Integer, to the banner as its image source.
     */
    @Override
    public Object getXBannerUrl() {
        return img;
    }
}
