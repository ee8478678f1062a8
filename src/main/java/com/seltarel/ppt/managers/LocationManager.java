/*
 * Wraps an AMap location client that the constructor builds on the application context, with a
 * listener that passes successful fixes to the registered ILocation callback. Settings go through
 * one shared option object, which each setter changes and applies again, so settings from earlier
 * calls are kept. start and stop begin and end the updates.
 */
package com.seltarel.ppt.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.apkfuns.logutils.LogUtils;
import com.seltarel.lib_base.utils.ToastUtil;

/**
 * 定位管理器
 */

public class LocationManager {
    public AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption option;
    private int intervalTime;
    private ILocation iLocation;

    public LocationManager(Context context) {
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        option = new AMapLocationClientOption();
        // With no callback registered, every result is dropped without a toast or a log, errors
        // included.
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (iLocation != null) {
                    // Error code 0 means a valid fix; any other code shows a toast and logs the
                    // code with its error info.
                    if (aMapLocation.getErrorCode() == 0) {
                        iLocation.onLocation(aMapLocation);
                    } else {
                        // Posting to the main looper lets the toast be shown whatever thread
                        // delivers the result.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                ToastUtil.showShort(context, "获取位置失败");
                            }
                        });
                        //定位失败时，记录错误码与错误信息
                        LogUtils.e(aMapLocation.getErrorCode() + " == > " + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
    }

    /**
     * @param intervalTime 设置定位间隔
     */
    public void setIntervalTime(int intervalTime) {
        option.setInterval(intervalTime);
        mLocationClient.setLocationOption(option);
    }

    /**
     * @param flag 是否只进行一次定位
     */
    public void setOnce(boolean flag) {
        option.setOnceLocation(flag);
        mLocationClient.setLocationOption(option);
    }

    /**
     * 开始定位
     */
    public void start() {
        mLocationClient.startLocation();
    }

    /**
     * 结束定位
     */
    public void stop() {
        mLocationClient.stopLocation();
    }

    public void setiLocation(ILocation iLocation) {
        this.iLocation = iLocation;
    }

    public interface ILocation {
        void onLocation(AMapLocation aMapLocation);
    }

}
