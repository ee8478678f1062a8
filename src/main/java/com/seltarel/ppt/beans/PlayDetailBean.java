package com.seltarel.ppt.beans;

/**
 * broatcast_info's data: one course, with its text and video.
 */
public class PlayDetailBean extends PlayBean.DataBean {

    private String info;
    private String video;

    public String getInfo() {
        return info;
    }

    public String getVideo() {
        return video;
    }
}
