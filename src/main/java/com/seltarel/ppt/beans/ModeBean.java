package com.seltarel.ppt.beans;

/**
 * One template of a category: its file name and its cover's address.
 */
public class ModeBean {

    private String title;
    private String cover;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getConst() {
        return cover;
    }

    public void setConst(String cover) {
        this.cover = cover;
    }
}
