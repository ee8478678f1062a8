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
        private int id;
        private String nickname;
        private String content;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }
    }
}
