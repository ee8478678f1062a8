/*
 * Login and sign-up screen with two tabs that share one layout, showing either the login form or
 * the registration form. Login, and registration followed by an automatic login, both store the
 * returned access token and then make a second request: a locally stored VIP flag of "1" is pushed
 * to the server, otherwise the server's flag is fetched and stored; the screen closes only when
 * that second request succeeds. Requesting a verification code starts a countdown driven by the
 * handler and the shared second field, which keeps the code button disabled until it ends.
 * onDestroy clears pending countdown ticks.
 */
package com.seltarel.ppt.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.seltarel.lib_base.funinterfaces.IBaseRequestImp;
import com.seltarel.lib_base.net.BaseBack;
import com.seltarel.lib_base.utils.SPUtil;
import com.seltarel.lib_base.utils.ToastUtil;
import com.seltarel.ppt.R;
import com.seltarel.ppt.beans.LoginBean;
import com.seltarel.ppt.beans.MineDataBean;
import com.seltarel.ppt.net.Api;

public class BindActivity extends BaseActivity {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a context that is not an activity, such as the
     * application context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BindActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.login_phone_edit)
    EditText loginPhoneEdit;
    @BindView(R.id.login_password_edit)
    EditText loginPasswordEdit;
    @BindView(R.id.register_phone_edit)
    EditText registerPhoneEdit;
    @BindView(R.id.register_code_edit)
    EditText registerCodeEdit;
    @BindView(R.id.register_password_edit)
    EditText registerPasswordEdit;
    @BindView(R.id.check)
    CheckBox check;
    @BindView(R.id.login_ll)
    LinearLayout loginLl;
    @BindView(R.id.register_ll)
    LinearLayout registerLl;
    @BindView(R.id.get_code_click)
    TextView getCodeClick;
    /**
     * Set by toLogin and cleared on tab switches; getCode and toRegister read into locals of the
     * same names instead.
     */
    private String phone;
    private String passWord;
    private String code;
    /**
     * Seconds left in the code countdown, shared between handler ticks; the handler counts it down
     * and puts it back to 120 when it reaches 0.
     */
    private int second = 120;


    @Override
    public Api onApiCreate() {
        return new Api(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued countdown tick so the handler does not touch getCodeClick after the
        // activity is destroyed.
        handler.removeMessages(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_bind_layout;
    }

    @Override
    public View getTitleView() {
        return null;
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        ImmersionBar.with(this).init();
        initView();
    }

    private void initView() {
        tablayout.addTab(tablayout.newTab().setText("手机登录"));
        tablayout.addTab(tablayout.newTab().setText("账号注册"));
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any tab change empties the cached strings and all five inputs, so text typed on
                // one form never carries into the other.
                phone = "";
                passWord = "";
                code = "";
                loginPhoneEdit.setText(phone);
                loginPasswordEdit.setText(passWord);
                registerPhoneEdit.setText(phone);
                registerPasswordEdit.setText(passWord);
                registerCodeEdit.setText(code);
                // Position 0 is the first tab added, the login form; any other position shows the
                // registration form.
                if (tab.getPosition() == 0) {
                    loginLl.setVisibility(View.VISIBLE);
                    registerLl.setVisibility(View.GONE);
                } else {
                    registerLl.setVisibility(View.VISIBLE);
                    loginLl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void toLogin() {
        phone = loginPhoneEdit.getText().toString();
        passWord = loginPasswordEdit.getText().toString();
        // Checks stop at the first empty field, so only one toast appears; whitespace-only input
        // counts as filled.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(passWord)) {
            ToastUtil.showShort(mContext, "请输入密码");
            return;
        }
        api.toLogin(phone, passWord, new IBaseRequestImp<LoginBean>() {
            @Override
            public void onRequestSuccess(LoginBean bean) {
                // The token is stored before the follow-up request is sent.
                SPUtil.save(mContext, "apptoken", "apptoken_key", bean.getAccess_token());
                String vip = SPUtil.getString(mContext, "pay_status", "pay_status_key");
                // A stored pay_status of "1" is sent to the server with setVip; any other value,
                // including a missing one, is replaced by the server's is_vip from mineData.
                // finish only runs in these callbacks, so the screen stays open if the follow-up
                // request does not succeed.
                if ("1".equals(vip)) {
                    new Api(mContext).setVip(vip, new IBaseRequestImp<BaseBack>() {
                        @Override
                        public void onRequestSuccess(BaseBack bean) {
                            finish();
                        }
                    });
                } else {
                    new Api(mContext).mineData(new IBaseRequestImp<MineDataBean>() {
                        @Override
                        public void onRequestSuccess(MineDataBean bean) {
                            SPUtil.save(mContext, "pay_status", "pay_status_key", bean.getUser_info().getIs_vip());
                            finish();
                        }
                    });
                }

            }
        });
    }

    private void getCode() {
        String phone = registerPhoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号");
            return;
        }
        // The countdown starts only in this success callback, so a failed request leaves the
        // button clickable and its label unchanged.
        api.sendCode(phone, 1, new IBaseRequestImp<BaseBack>() {
            @Override
            public void onRequestSuccess(BaseBack bean) {
                // A countdown already running (a second tap's answer) is replaced, not run twice.
                handler.removeMessages(1);
                // The first tick runs at once, so the label shows 119 immediately rather than
                // after a one-second delay.
                handler.sendEmptyMessage(1);
                ToastUtil.showShort(mContext, bean.getMsg());
            }
        });
    }

    /**
     * Same order of checks as toLogin, plus the code; all three values are read into locals so the
     * later login uses exactly what was registered.
     */
    public void toRegister() {
        String phone = registerPhoneEdit.getText().toString();
        String passWord = registerPasswordEdit.getText().toString();
        String code = registerCodeEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(passWord)) {
            ToastUtil.showShort(mContext, "请输入密码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShort(mContext, "请输入验证码");
            return;
        }
        api.toRegister(phone, code, passWord, new IBaseRequestImp<BaseBack>() {
            @Override
            public void onRequestSuccess(BaseBack bean) {
                ToastUtil.showShort(mContext, bean.getMsg());
                // After registering, this logs in with the same phone and password and then runs
                // the same token and VIP steps as toLogin.
                api.toLogin(phone, passWord, new IBaseRequestImp<LoginBean>() {
                    @Override
                    public void onRequestSuccess(LoginBean bean) {
                        SPUtil.save(mContext, "apptoken", "apptoken_key", bean.getAccess_token());
                        String vip = SPUtil.getString(mContext, "pay_status", "pay_status_key");
                        if ("1".equals(vip)) {
                            new Api(mContext).setVip(vip, new IBaseRequestImp<BaseBack>() {
                                @Override
                                public void onRequestSuccess(BaseBack bean) {
                                    finish();
                                }
                            });
                        } else {
                            new Api(mContext).mineData(new IBaseRequestImp<MineDataBean>() {
                                @Override
                                public void onRequestSuccess(MineDataBean bean) {
                                    SPUtil.save(mContext, "pay_status", "pay_status_key", bean.getUser_info().getIs_vip());
                                    finish();
                                }
                            });
                        }
                    }
                });
            }
        });

    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so ticks may update views directly; only what == 1 is acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Re-applied on every tick so the button cannot be tapped until the reset branch
                // makes it clickable again.
                getCodeClick.setClickable(false);
                // Starting from 120, ticks show 119 down to 0 one second apart, and the tick after
                // 0 restores 120 and the label, so the button is re-enabled about 121 seconds
                // after the code was sent.
                if (second > 0) {
                    second -= 1;
                    getCodeClick.setText(String.valueOf(second));
                    Message message = handler.obtainMessage(1);
                    handler.sendMessageDelayed(message, 1000);
                } else {
                    second = 120;
                    getCodeClick.setText("获取验证码");
                    getCodeClick.setClickable(true);
                }
            }
        }
    };


    /**
     * All seven ids route here through the bindings; the switch picks the action by view id. The
     * policy and agreement links open the same screen with different int arguments.
     */
    @OnClick({R.id.get_code_click, R.id.register_click, R.id.login_click, R.id.forget_click, R.id.policy_click, R.id.agreement_click, R.id.back_click})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.get_code_click:
                getCode();
                break;
            case R.id.register_click:
                toRegister();
                break;
            case R.id.login_click:
                toLogin();
                break;
            case R.id.forget_click:
                ForgetActivity.startActivity(mContext);
                break;
            case R.id.policy_click:
                PrivacyActivity.startActivity(mContext, 1);
                break;
            case R.id.agreement_click:
                PrivacyActivity.startActivity(mContext, 0);
                break;
            case R.id.back_click:
                finish();
                break;
            default:
                break;
        }
    }
}
