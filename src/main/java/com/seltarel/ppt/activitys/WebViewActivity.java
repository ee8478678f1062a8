/*
 * Shows an HTML article bundled in assets. The title from the intent sets the back title and picks
 * the file through ARTICLES, and the file's text is loaded into the WebView. ARTICLES holds a
 * single title.
 */
package com.seltarel.ppt.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.seltarel.lib_base.views.FontLayout;
import com.seltarel.ppt.R;
import com.seltarel.ppt.net.Api;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import butterknife.BindView;

/**
 * Shows the article the app ships under the title it is started with.
 */
public class WebViewActivity extends BaseActivity {

    // The articles in assets, by title.
    private static final Map<String, String> ARTICLES =
            Collections.singletonMap("PPT制作，这个技能让你瞬间与众不同", "articles/ppt_skill.html");

    public static void startActivity(Context context, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * These fields are filled by ButterKnife from the views with these ids.
     */
    @BindView(R.id.iv_nav_back)
    ImageView ivNavBack;
    @BindView(R.id.week)
    WebView week;
    @BindView(R.id.layout_title)
    FontLayout layoutTitle;

    @Override
    public int getLayoutId() {
        return R.layout.act_webview_layout;
    }

    @Override
    public View getTitleView() {
        return layoutTitle;
    }

    @Override
    public Api onApiCreate() {
        return null;
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("title");
        setBackTitle(title);
        // Try-with-resources closes the stream whether reading succeeds or not; a read failure is
        // only printed and leaves the page empty.
        try (InputStream in = getAssets().open(ARTICLES.get(title))) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The base is the articles folder in assets, so relative images and styles in the
            // article load from beside the HTML file.
            week.loadDataWithBaseURL("file:///android_asset/articles/", html, "text/html", "utf-8", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onViewClicked() {
        finish();
    }
}
