/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves; an ad
 * service is not rebuilt: this one loads no ad and reports so, and the app goes on.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {

    /** No ad service here: every load reports an error, on the main thread. */
    public TTAdNative createAdNative(Context context) {
        return (adSlot, listener, timeout) -> new Handler(Looper.getMainLooper()).post(() ->
                listener.onError(-1, "no ad for " + adSlot.codeId + ": the ad service is a stand-in"));
    }
}
