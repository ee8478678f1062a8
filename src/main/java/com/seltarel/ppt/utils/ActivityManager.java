package com.seltarel.ppt.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens registered with addActivity, so that exit can close them all.
 */
public class ActivityManager {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
