package com.seltarel.ppt.beans;

import java.util.ArrayList;

/**
 * The viewing history: the ids of the courses watched, the latest last. Kept as JSON in the
 * "history" preference.
 */
public class HistoryRecordBean {

    private ArrayList<String> historyIdList;

    public ArrayList<String> getHistoryIdList() {
        return historyIdList;
    }

    /** Puts the id last, once. */
    public void add(String id) {
        if (historyIdList == null) {
            historyIdList = new ArrayList<>();
        }
        historyIdList.remove(id);
        historyIdList.add(id);
    }
}
