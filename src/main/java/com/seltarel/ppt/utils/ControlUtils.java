package com.seltarel.ppt.utils;

import android.content.Context;

import com.seltarel.lib_base.utils.SPUtil;

/**
 * 根据保存的 command 与 pay_status 判断：
 * command 为 true 且 pay_status 为 "0" 时返回 false，否则返回 true
 */

public class ControlUtils {

    public static String payCommand = "1";
    public static String payStatus = "0";

    public static Boolean judge(Context context) {
        payCommand = SPUtil.getBoolean(context, "command", "command_key", false) ? "1" : "0";
        payStatus = SPUtil.getString(context, "pay_status", "pay_status_key");
        if ("1".equals(payCommand) && "0".equals(payStatus)) {
            return false;
        } else {
            return true;
        }
    }
}
