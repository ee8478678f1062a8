/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves; an ad
 * service is not rebuilt: this one loads no ad and reports so, and the app goes on.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

/** A loaded splash ad (this stand-in never loads one). */
public interface TTSplashAd {

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    View getSplashView();

    int getInteractionType();

    void setSplashInteractionListener(AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);
}
