/*
 * Holds one page of comments as a list of entries, each with a nickname and its content text,
 * readable only through getters.
 */
package com.seltarel.ppt.beans;

import java.util.List;

/**
 * One page of comment_list.
 */
public class CommunityBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String nickname;
        private String content;

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }
    }
}
