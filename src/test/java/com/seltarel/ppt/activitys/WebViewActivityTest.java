/*
 * Opens WebViewActivity with a title extra and checks three things: the title bar shows the title,
 * the HTML handed to the WebView through loadDataWithBaseURL carries the same title as its h1
 * heading, and the back icon finishes the activity.
 */
package com.seltarel.ppt.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.seltarel.ppt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The article the home banner opens. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsTheShippedArticleUnderItsTitleAndBackFinishes() {
        String title = "PPT制作，这个技能让你瞬间与众不同";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("title", title);
        // setup runs create, start and resume, so the views and the loaded page exist before the
        // checks.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_nav_title)).getText().toString());
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) activity.findViewById(R.id.week)).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("<h1>" + title + "</h1>"));

        activity.findViewById(R.id.iv_nav_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
