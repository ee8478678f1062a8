package com.seltarel.ppt.beans;

import java.util.ArrayList;

/**
 * The viewing history: the ids of the courses watched.
 */
public class HistoryRecordBean {

    private ArrayList<String> historyIdList;

    public ArrayList<String> getHistoryIdList() {
        return historyIdList;
    }
}
