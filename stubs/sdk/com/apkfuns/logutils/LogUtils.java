/*
 * Stand-in for the LogUtils library (com.apkfuns.logutils), which no registry serves: the members
 * the app calls, writing to Android's log.
 */
package com.apkfuns.logutils;

import android.util.Log;

public class LogUtils {

    public static class LogConfig {
        boolean allowLog = true;
        boolean showBorders;

        public LogConfig configAllowLog(boolean allowLog) {
            this.allowLog = allowLog;
            return this;
        }

        public LogConfig configShowBorders(boolean showBorders) {
            this.showBorders = showBorders;
            return this;
        }
    }

    private static final LogConfig config = new LogConfig();

    public static LogConfig getLogConfig() {
        return config;
    }

    /**
     * This stub logs only at error level; the library also offers d, i, v and w.
     */
    public static void e(Object message) {
        if (!config.allowLog) {
            return;
        }
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String tag = caller.getClassName().substring(caller.getClassName().lastIndexOf('.') + 1);
        String text = String.valueOf(message);
        if (config.showBorders) {
            text = "╔═══\n║ " + caller + "\n║ " + text.replace("\n", "\n║ ") + "\n╚═══";
        }
        Log.e(tag, text);
    }
}
