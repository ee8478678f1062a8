/*
 * Holds one page of courses; its DataBean is reused by CollectBean and extended by PlayDetailBean.
 */
package com.seltarel.ppt.beans;

import java.util.List;

/**
 * One page of broatcast_list: the courses.
 */
public class PlayBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        /**
         * A path, not a full address: VideoDetailActivity puts a prefix before it when loading.
         */
        private String pic;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }
    }
}
