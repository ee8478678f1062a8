/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
 * the refresh layout as its listener sees it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the refresh in progress. */
    RefreshLayout finishRefresh();

    /** Starts a refresh (the listener is called); false when one is already in progress. */
    boolean autoRefresh();
}
