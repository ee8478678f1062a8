/*
 * Receives WeChat Pay results: the creating intent, and any later one delivered through
 * onNewIntent, goes to App.wxApi, which calls back onResp. onResp turns a pay response into
 * message 1 for success or 2 for failure on mHandler. The handler shows a toast, starts a VIP
 * refresh, reports the order on success and closes the screen. getVipData stores pay_status as "1"
 * when the server returns VIP data and "0" otherwise; ControlUtils.judge reads that value.
 */
package com.seltarel.ppt.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.seltarel.lib_base.funinterfaces.IBaseRequestImp;
import com.seltarel.lib_base.net.BaseBack;
import com.seltarel.lib_base.utils.SPUtil;
import com.seltarel.ppt.App;
import com.seltarel.ppt.R;
import com.seltarel.ppt.activitys.BaseActivity;
import com.seltarel.ppt.net.Api;
import com.seltarel.ppt.utils.MathUtils;
import com.seltarel.ppt.utils.PackageUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    public Api onApiCreate() {
        return new Api(mContext);
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        App.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_result;
    }

    @Override
    public View getTitleView() {
        return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent just handled.
        setIntent(intent);
        App.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay responses are handled; other response types leave the activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 is success; any other code, a user cancel included, counts as failure.
            if (baseResp.errCode == 0) {
                //支付成功
                mHandler.sendEmptyMessage(1);
            } else {
                //支付失败
                mHandler.sendEmptyMessage(2);
            }

        }
    }

    /**
     * 处理支付结果：1 成功，2 失败
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both branches start a VIP refresh, so pay_status is fetched again even after a
            // failed payment.
            switch (msg.what) {
                case 1:
                    Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    getVipData();
                    // The order report's callback does nothing with the result, so finish runs
                    // without waiting for it.
                    api.statisticsOrder(
                            MathUtils.getBlueId(mContext),
                            PackageUtils.getPackName(mContext),
                            "29.9",
                            "huawei",
                            "wxPay",
                            new IBaseRequestImp<BaseBack>() {
                                @Override
                                public void onRequestSuccess(BaseBack baseBack) {

                                }
                            }
                    );
                    finish();
                    break;
                case 2:
                    Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    getVipData();
                    finish();
                    break;
            }
        }
    };

    public void getVipData() {
        String blueId = MathUtils.getBlueId(mContext);
        Api api = new Api(mContext);
        // setRedirect(false) is applied to a new Api made for this query only, not to the
        // activity's own api.
        api.setRedirect(false);
        api.getAllVip(blueId, new IBaseRequestImp<BaseBack>() {
            @Override
            public void onRequestSuccess(BaseBack baseBack) {
                // Empty data, null or "", is stored as "0"; any other data is stored as "1".
                if (TextUtils.isEmpty(baseBack.getData())) {
                    SPUtil.save(mContext, "pay_status", "pay_status_key", "0");
                } else {
                    SPUtil.save(mContext, "pay_status", "pay_status_key", "1");
                }
            }
        });
    }
}
