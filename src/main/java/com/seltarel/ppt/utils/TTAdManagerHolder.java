package com.seltarel.ppt.utils;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Initialises the ad SDK once and hands out its manager.
 */
public class TTAdManagerHolder {

    private static boolean sInit;

    public static void init(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder().appId("YOUR_AD_APP_ID").appName("PPT 模板").build());
            sInit = true;
        }
    }

    /** Call init first. */
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
