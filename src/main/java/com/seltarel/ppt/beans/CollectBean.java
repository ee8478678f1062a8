package com.seltarel.ppt.beans;

import java.util.List;

/**
 * One page of get_collect_broatcasts: the collected courses.
 */
public class CollectBean {

    private List<PlayBean.DataBean> data;

    public List<PlayBean.DataBean> getData() {
        return data;
    }
}
