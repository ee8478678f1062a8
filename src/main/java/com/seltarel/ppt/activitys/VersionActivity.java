/*
 * Shows the about screen. The title bar reads 关于我们, and version_tv shows 版本 followed by the
 * build's version name, so the text always matches the versionName the app is built with.
 */
package com.seltarel.ppt.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seltarel.ppt.BuildConfig;
import com.seltarel.ppt.R;
import com.seltarel.ppt.net.Api;

/**
 * 关于我们: the app's name and version.
 */
public class VersionActivity extends BaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, VersionActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_version_layout;
    }

    @Override
    public View getTitleView() {
        return findViewById(R.id.layout_title);
    }

    /**
     * The screen makes no requests, so it creates no Api.
     */
    @Override
    public Api onApiCreate() {
        return null;
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        setBackTitle("关于我们");
        ((TextView) findViewById(R.id.version_tv)).setText("版本 " + BuildConfig.VERSION_NAME);
    }
}
