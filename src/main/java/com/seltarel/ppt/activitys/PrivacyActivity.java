/*
 * Shows either the privacy policy or the user agreement, chosen by the int extra "id" that
 * startActivity puts on the intent. Both texts live in the layout, and one of them is hidden. The
 * privacy text, taken from the yinsi string resource, gets three tappable link spans over the web
 * addresses it contains.
 */
package com.seltarel.ppt.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.seltarel.lib_base.views.FontLayout;
import com.seltarel.ppt.R;
import com.seltarel.ppt.net.Api;

public class PrivacyActivity extends BaseActivity {

    public static void startActivity(Context context, int id) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.layout_title)
    FontLayout layoutTitle;

    @Override
    public int getLayoutId() {
        return R.layout.act_privacy_layout;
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
        int id = getIntent().getIntExtra("id", -1);
        // Only 0 selects the privacy policy. Any other value shows the user agreement, including
        // -1 when the extra is missing.
        if (id == 0) {
            setBackTitle("隐私政策");
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.GONE);
        } else {
            setBackTitle("用户协议");
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.VISIBLE);
        }
        //某段文字点击跳转url
        String text=getResources().getString(R.string.yinsi);
        SpannableString spannableString=new SpannableString(getResources().getString(R.string.yinsi));
        URLSpan urlSpan=new URLSpan("https://partner.toutiao.com/privacy");
        spannableString.setSpan(urlSpan,
                text.indexOf("https://partner.toutiao.com/privacy"),
                text.indexOf("https://partner.toutiao.com/privacy")+"https://partner.toutiao.com/privacy".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        URLSpan urlSpan1=new URLSpan("https://opendocs.alipay.com/open/54/01g6qm");
        spannableString.setSpan(urlSpan1,
                text.indexOf("https://opendocs.alipay.com/open/54/01g6qm"),
                text.indexOf("https://opendocs.alipay.com/open/54/01g6qm")+"https://opendocs.alipay.com/open/54/01g6qm".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        URLSpan urlSpan2=new URLSpan("https://payapp.weixin.qq.com/summeract/gdpr/home");
        spannableString.setSpan(urlSpan2,
                text.indexOf("https://payapp.weixin.qq.com/summeract/gdpr/home"),
                text.indexOf("https://payapp.weixin.qq.com/summeract/gdpr/home")+"https://payapp.weixin.qq.com/summeract/gdpr/home".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The spans go on tv1 whatever id was passed. LinkMovementMethod is what makes URLSpans
        // respond to taps.
        tv1.setText(spannableString);
        tv1.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
