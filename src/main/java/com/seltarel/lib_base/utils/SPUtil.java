/*
 * Static helpers that read and write single values in named SharedPreferences files. Every method
 * opens the file named by its infos argument in private mode, so callers pass a file-name constant
 * together with its paired key constant, such as HISTORY with HISTORY_KEY. A value must be read
 * back with the getter that matches how save stored it.
 */
package com.seltarel.lib_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SPUtil {

    /**
     * Every method reassigns this before using it, so it only ever holds the file opened by the
     * latest call and carries no state between calls.
     */
    private static SharedPreferences sp;

    //APP配置
    public static final String INFOS = "INFOS";
    //系统字体
    public static final String INFOS_SYS_FONT_SIZE = "INFOS_SYS_FONT_SIZE";

    //历史记录
    public static final String HISTORY="history";
    public static final String HISTORY_KEY="history_key";
    //支付状态
    public static final String PAY_STATUS="pay_status";
    public static final String PAY_STATUS_KEY="pay_status_key";

    //APP 参数
    public static final String APPTOKEN="apptoken";
    public static final String APPTOKEN_KEY ="apptoken_key";
    //PPT 参数
    public static final String COMMAND="command";
    public static final String COMMAND_KEY ="command_key";
    //PPT 参数
    public static final String ONE="one";
    public static final String ONE_KEY ="one_key";

    public static final String TRYOUT="tryout";
    public static final String TRYOUT_KEY ="tryout_key";


    /**
     * 保存值到SharedPerferences
     *
     * @param context 当前上下文环境
     * @param infos   sp文件名
     * @param key     保存到sp的key
     * @param value   要保存的值
     */
    public static void save(Context context, String infos, String key, Object value) {
        sp = context.getSharedPreferences(infos, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Five boxed types are stored natively. SharedPreferences throws ClassCastException when a
        // key is read as a different type, so a value saved as an Integer must be read with
        // getInt.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Null is written as a null string, which SharedPreferences treats as removing the
            // key, so getString then returns null. Any other type is stored as its toString text:
            // for example, Double 2.5 becomes "2.5" and must be read with getString.
            if (null == value) {
                editor.putString(key, null);
            } else {
                editor.putString(key, value.toString());
            }

        }
        // commit writes synchronously before it returns, so a read right after save sees the
        // value. Its boolean result is discarded.
        editor.commit();
    }

    /**
     * 获取str保存的值
     *
     * @param context 当前上下文环境
     * @param infos   sp文件名
     * @param key     保存到sp的key
     */

    public static String getString(Context context, String infos, String key) {
        sp = context.getSharedPreferences(infos, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    public static int getInt(Context context, String infos, String key, int defValue) {
        sp = context.getSharedPreferences(infos, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static long getLong(Context context, String infos, String key, long defValue) {
        sp = context.getSharedPreferences(infos, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    public static float getFloat(Context context, String infos, String key, float defValue) {
        sp = context.getSharedPreferences(infos, Context.MODE_PRIVATE);
        return sp.getFloat(key, defValue);
    }

    public static boolean getBoolean(Context context, String infos, String key, boolean defValue) {
        sp = context.getSharedPreferences(infos, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    public static void remove(Context context, String infos, String key) {
        sp = context.getSharedPreferences(infos, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        // Unlike save and clear, apply queues the disk write and returns at once. The in-memory
        // values already reflect the removal.
        editor.apply();
    }

    /* 清除所有数据 */
    public static void clear(Context context, String infos) {
        sp = context.getSharedPreferences(infos, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /* 获取所有数据 */
    public static Map getAll(Context context, String infos) {
        sp = context.getSharedPreferences(infos, Context.MODE_PRIVATE);

        return sp.getAll();
    }
}
