/*
 * Stand-in for XBanner (com.stx.xhb.xbanner), which no registry serves: the members the app calls.
 */
package com.stx.xhb.xbanner.entity;

/** A page with no title. */
public abstract class SimpleBannerInfo implements BaseBannerInfo {
    @Override
    public String getXBannerTitle() {
        return null;
    }
}
