/*
 * Tracks app-wide activity state as one shared instance that registers itself for activity
 * lifecycle callbacks when init is called. Start and stop callbacks keep a count of started
 * activities, and that count drives the foreground flag. Create and resume callbacks record the
 * class name of the latest activity. A separate status code is set from outside, and reInitApp
 * resets it to normal before handing off to the login screen.
 */
package com.seltarel.ppt.managers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.apkfuns.logutils.LogUtils;
import com.seltarel.ppt.activitys.login.LoginActivity;

/**
 * App状态管理器
 */

public class AppStatusManager implements Application.ActivityLifecycleCallbacks {
    public final static int STATUS_FORCE_KILLED = -1;
    public final static int STATUS_KICK_OUT = 1;
    public final static int STATUS_NORMAL = 2;
    public final static int STATUS_LOGOUT = 3;
    public final static int STATUS_OFFLINE = 4;
    public final static int STATUS_ONLINE = 5;

    public final static String KEY_HOME_ACTION = "key_home_action";
    public final static int ACTION_BACK_TO_HOME = 11;
    public final static int ACTION_RESTART_APP = 12;
    public final static int ACTION_KICK_OUT = 13;
    public final static int ACTION_LOGOUT = 14;

    private int activeCount;
    private String activityName;
    private Application application;
    private boolean isForground;

    /***
     * 获取当前Activity名字
     */
    public String getCurrentActivityName() {
        return activityName;
    }

    /**
     * Starts at STATUS_FORCE_KILLED, so getAppStatus returns -1 until setAppStatus is called.
     */
    public int mAppStatus = STATUS_FORCE_KILLED;
    public static AppStatusManager mAppStatusManager = null;

    private AppStatusManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Only the first call creates the instance and registers the callbacks; later calls are
     * ignored, and getInstance returns null until this has run.
     */
    public static void init(Application application) {
        if (mAppStatusManager == null) {
            mAppStatusManager = new AppStatusManager(application);
        }
    }

    public static AppStatusManager getInstance() {
        return mAppStatusManager;
    }

    public int getAppStatus() {
        return mAppStatus;
    }

    /**
     * Stores the code, then reads it back through the singleton and logs only FORCE_KILLED,
     * KICK_OUT and NORMAL; the other codes are stored without a log.
     */
    public void setAppStatus(int status) {
        mAppStatus = status;
        int appStatus = AppStatusManager.getInstance().getAppStatus();
        switch (appStatus) {
            case AppStatusManager.STATUS_FORCE_KILLED:
                LogUtils.e("STATUS_FORCE_KILLED");
                break;
            case AppStatusManager.STATUS_KICK_OUT:
                LogUtils.e("STATUS_KICK_OUT");
                break;
            case AppStatusManager.STATUS_NORMAL:
                LogUtils.e("STATUS_NORMAL");
                break;
        }
    }

    public boolean isForground() {
        return isForground;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityName = activity.getClass().getName();

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counting start and stop keeps the count above zero while one activity hands over to
        // another, because the next one starts before the previous one stops.
        ++activeCount;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityName = activity.getClass().getName();
        isForground = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        --activeCount;
        // The flag drops only when no started activity remains; for example, pressing Home takes
        // the count from 1 to 0.
        if (activeCount == 0)
            isForground = false;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**重新初始化应用*/
    public void reInitApp() {
        // The status is reset before the login screen is launched, and the launch gets the
        // application context, not an activity.
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        LoginActivity.startActivity(application);
    }

}
