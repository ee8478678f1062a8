/*
 * Gates a feature on stored trial, command and payment flags: the first call marks the trial as
 * used and lets the caller through, while later calls open PayActivity and return false when the
 * command flag is on and pay is "0".
 */
package com.seltarel.ppt.utils

import android.content.Context
import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.ppt.activitys.PayActivity

object JudgeUtils {

    /**
     * 判断试用和支付状态，需要支付时打开支付页面并返回 false
     */
    fun BackgroundUtils(context: Context): Boolean {
        val pay = SPUtil.getString(context, "pay_status", "pay_status_key")
        val state = SPUtil.getBoolean(context, "command", "command_key", false)
        val tryOut = SPUtil.getString(context, "tryout", "tryout_key")
        if ("1" == tryOut) {
            if (state) {
                if ("1" == tryOut) {
                    if ("0" == pay) {
                        PayActivity.startActivity(context)
                        return false
                    }
                } else {
                    SPUtil.save(context, "tryout", "tryout_key", "1")
                }
            }
        } else {
            // This is reached only when the trial flag isn't "1", so every first call passes
            // before the payment check can apply.
            SPUtil.save(context, "tryout", "tryout_key", "1")
        }
        return true
    }

}
