package com.seltarel.ppt.beans;

import android.net.Uri;

import java.util.List;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * The cover of a deck among the covers' addresses: the one whose file name, less its extension,
     * is the deck's; null when the deck has none.
     */
    public static String coverOf(String deck, List<String> covers) {
        for (String cover : covers) {
            String name = Uri.parse(cover).getLastPathSegment();
            if (name != null && baseName(name).equals(baseName(deck))) {
                return cover;
            }
        }
        return null;
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
