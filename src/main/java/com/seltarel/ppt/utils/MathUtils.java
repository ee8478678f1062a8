/*
 * Gives a per-installation id kept in the preferences.
 */
package com.seltarel.ppt.utils;

import android.content.Context;

import com.seltarel.lib_base.utils.SPUtil;

import java.util.UUID;

public class MathUtils {

    /**
     * This installation's id: made once, then kept in the preferences.
     */
    public static String getBlueId(Context context) {
        String id = SPUtil.getString(context, "blue", "blue_id");
        if (id == null || id.isEmpty()) {
            // A random UUID with its hyphens removed: 32 hex characters. It is saved at once, so
            // later calls return the same value until the preference is cleared.
            id = UUID.randomUUID().toString().replace("-", "");
            SPUtil.save(context, "blue", "blue_id", id);
        }
        return id;
    }
}
