package com.seltarel.lib_base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.seltarel.lib_base.net.LibApi;
import com.seltarel.lib_base.views.FontLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every screen: sets the layout, binds its views, then hands over to onBaseCreate.
 */
public abstract class LibBaseActivity extends AppCompatActivity {

    public Context mContext;
    public LibApi libApi;
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        libApi = onLibApiCreate();
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        onBaseCreate(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract View getTitleView();

    public abstract LibApi onLibApiCreate();

    public abstract void onBaseCreate(Bundle savedInstanceState);

    /**
     * Dark status bar text over the light screens.
     */
    public void setStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    /**
     * Writes the title into the title bar; its back arrow closes the screen.
     */
    public void setBackTitle(String title) {
        View titleView = getTitleView();
        if (titleView instanceof FontLayout) {
            ((FontLayout) titleView).setTitle(title, v -> finish());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
