/*
 * Feedback screen with a phone field and a text field. Submitting checks that both are non-empty,
 * then shows a success toast and closes the screen.
 */
package com.seltarel.ppt.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.seltarel.lib_base.utils.ToastUtil;
import com.seltarel.lib_base.views.FontLayout;
import com.seltarel.ppt.R;
import com.seltarel.ppt.net.Api;

public class FeedBackActivity extends BaseActivity {


    /**
     * Starts the screen from any Context, with no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.layout_title)
    FontLayout layoutTitle;
    @BindView(R.id.phone_et)
    EditText phoneEt;
    @BindView(R.id.content_et)
    EditText contentEt;
    @BindView(R.id.tv_nav_title)
    TextView tvNavTitle;
    @BindView(R.id.iv_nav_back)
    ImageView ivNavBack;

    @Override
    public int getLayoutId() {
        // The binding class looks up this layout's views by id.
        return R.layout.act_feedback_layout;
    }

    @Override
    public View getTitleView() {
        return layoutTitle;
    }

    @Override
    public Api onApiCreate() {
        return new Api(mContext);
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        setBackTitle("意见反馈");
        ImmersionBar.with(this).init();
    }

    @OnClick(R.id.submit_btn)
    public void onViewClicked() {

        String phonenu = phoneEt.getText().toString();
        String con = contentEt.getText().toString();
        // The phone field is checked first, so when both fields are empty only the phone prompt
        // shows. TextUtils.isEmpty only tests for zero length, so input made of spaces alone
        // passes both checks.
        if (TextUtils.isEmpty(phonenu)) {
            ToastUtil.showShort(mContext,"请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(con)) {
            ToastUtil.showShort(mContext,"请输入您宝贵的意见");
            return;
        }

        ToastUtil.showShort(mContext,"提交成功");

        finish();
    }
}
