/*
 * Application subclass that sets up app-wide services once per process in onCreate. It stores
 * itself for getInstance, turns on logging, configures the OkGo HTTP client, builds the OSSClouds
 * instance and registers the WeChat API with WX_APP_ID. The static ossClouds and wxApi fields stay
 * null until onCreate has run. Whenever the system font scale is not 1, it also pins resources to
 * a default configuration.
 */
package com.seltarel.ppt;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;

import com.apkfuns.logutils.LogUtils;
import com.velrinex.oss.OSSClouds;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class App extends Application {
    /**
     * Both paths are computed once, when the class is initialised, from the external storage root.
     */
    public static String url = Environment.getExternalStorageDirectory().toString();
    public static String cameraPath = Environment.getExternalStorageDirectory().toString()+"/DCIM/Camera";
    private static App app;
    /**
     * Returns null if called before onCreate has assigned app.
     */
    public static App getInstance() {
        return app;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = (App) getApplicationContext();

        LogUtils.getLogConfig()
                .configAllowLog(true)
                .configShowBorders(true);

        initOkgo();

        ossClouds = new OSSClouds(App.this);

        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    public static OSSClouds ossClouds;

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    // The WeChat API that payments go through and WXPayEntryActivity reads the results from.
    public static IWXAPI wxApi;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here applies its reset to the changed configuration.
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // For example, with a system fontScale of 1.3, the resources are updated with a fresh
        // setToDefaults Configuration whose fontScale is 1.0. setToDefaults resets every other
        // field of that object too, and the whole object is applied.
        if (resources.getConfiguration().fontScale != 1) {//非默认值
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
    private void initOkgo() {
        //必须调用初始化
        OkGo.init(this);
        try {        //以下都不是必须的，根据需要自行选择
            OkGo.getInstance()
                    .setConnectTimeout(60 * 1000)                             //全局的连接超时时间
                    .setReadTimeOut(60 * 1000)                                //全局的读取超时时间
                    .setWriteTimeOut(60 * 1000)                               //全局的写入超时时间
                    .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)      //全局统一缓存模式
                    .setCacheTime(-1L)                                      //全局统一缓存时间，永不过期
                    .setRetryCount(1)                                       //全局统一超时重连次数
                    .setCookieStore(new PersistentCookieStore());           //cookie持久化保存
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
