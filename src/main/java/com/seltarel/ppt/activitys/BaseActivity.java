package com.seltarel.ppt.activitys;

import android.os.Bundle;

import com.seltarel.lib_base.LibBaseActivity;
import com.seltarel.lib_base.net.LibApi;
import com.seltarel.ppt.net.Api;

public abstract class BaseActivity extends LibBaseActivity {

    public Api api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores the subclass's Api in the typed field api, and hands the same object to
     * LibBaseActivity.
     */
    @Override
    public LibApi onLibApiCreate() {
        api = onApiCreate();
        return api;
    }

    public abstract Api onApiCreate();
}
