package com.seltarel.ppt.beans;

/**
 * broatcast_info's data: one course.
 */
public class PlayDetailBean {

    private int id;
    private String name;
    private String pic;
    private String info;
    private String video;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getInfo() {
        return info;
    }

    public String getVideo() {
        return video;
    }
}
