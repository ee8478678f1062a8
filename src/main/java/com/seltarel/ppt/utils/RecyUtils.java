/*
 * Sets a RecyclerView's layout manager: a grid or a one-way list, none of them reversed.
 */
package com.seltarel.ppt.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyUtils {

    /**
     * spanCount items per row in a vertical grid; for example, 2 gives two columns.
     */
    public static void setRyLaSpanCount(RecyclerView recyclerView, Context context, int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
    }

    public static void setRyLayoutManagerVer(RecyclerView recyclerView, Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    /**
     * Items run side by side and scroll horizontally.
     */
    public static void setRyLayoutManagerHor(RecyclerView recyclerView, Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    }
}
