/*
 * Common parent of the app's activities. Each subclass supplies its Api through onApiCreate, and
 * openFailed gives them a shared way to report a document that failed to open.
 */
package com.seltarel.ppt.activitys;

import android.app.Dialog;
import android.os.Bundle;

import com.seltarel.lib_base.LibBaseActivity;
import com.seltarel.lib_base.net.LibApi;
import com.seltarel.lib_base.utils.ToastUtil;
import com.seltarel.ppt.net.Api;

public abstract class BaseActivity extends LibBaseActivity {

    public Api api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public LibApi onLibApiCreate() {
        // Keeps the subclass's Api in the public api field before returning it to the parent as
        // its LibApi, so subclasses can call api directly.
        api = onApiCreate();
        return api;
    }

    public abstract Api onApiCreate();

    /**
     * A document that couldn't be opened, from any thread: closes the loading dialog and tells the
     * user.
     */
    public void openFailed(Dialog loadDialog) {
        runOnUiThread(() -> {
            if (loadDialog != null) {
                loadDialog.cancel();
            }
            ToastUtil.showShort(mContext, "打开失败，请稍候再试");
        });
    }
}
