package com.seltarel.ppt.fragments;

import android.app.Activity;
import android.app.Dialog;

import com.seltarel.lib_base.LibBaseFragment;
import com.seltarel.lib_base.net.LibApi;
import com.seltarel.lib_base.utils.ToastUtil;
import com.seltarel.ppt.net.Api;

public abstract class  BaseFragment extends LibBaseFragment {

    public Api api;


    @Override
    public LibApi onLibApiCreate() {
        // Keeps the subclass's Api in the typed field while handing it to the base as a LibApi.
        return api = onApiCreate();
    }


    public abstract Api onApiCreate();

    /**
     * A document that couldn't be opened, from any thread: closes the loading dialog and tells the
     * user, while the fragment still has its activity.
     */
    public void openFailed(Dialog loadDialog) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (loadDialog != null) {
                    loadDialog.cancel();
                }
                ToastUtil.showShort(mContext, "打开失败，请稍候再试");
            });
        }
    }
}
