/*
 * Stand-in for XBanner (com.stx.xhb.xbanner), which no registry serves: the members the app calls.
 */
package com.stx.xhb.xbanner.entity;

/** One page of a banner. */
public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}
