package com.seltarel.ppt.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.lib_base.utils.SPUtil;
import com.seltarel.ppt.R;
import com.seltarel.ppt.Stub;
import com.seltarel.ppt.utils.PermissionUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The category screens: covers of a storage folder, and opening a template through the document service. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Stub.start();
        Stub.reset();
    }

    /** The screen once its listing is in and the loading dialog closed. */
    static <T extends Activity> RecyclerView listed(T activity) throws InterruptedException {
        Stub.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private void template(String folder, String name) {
        Stub.put("public/ppt/" + folder + "/" + name + ".pptx", ("deck " + name).getBytes(StandardCharsets.UTF_8));
        Stub.put("public/ppt/" + folder + "/" + name + ".png", new byte[]{1});
    }

    private void agreedAndGranted() {
        SPUtil.save(app, "one", "one_key", "1");
        shadowOf(app).grantPermissions(PermissionUtils.INSTANCE.getMPermission());
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Intent opened(Activity activity) throws InterruptedException {
        Stub.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsOneCoverPerTemplateOfItsFolderOnly() throws Exception {
        template("文艺", "a");
        template("文艺", "b");
        template("中国", "c");
        LiteratureActivity activity = Robolectric.setupActivity(LiteratureActivity.class);
        RecyclerView list = listed(activity);
        assertEquals(2, list.getChildCount());
        assertEquals("a.pptx", activity.getDataArray().get(0).getTitle());
        assertEquals("b.pptx", activity.getDataArray().get(1).getTitle());
        assertEquals("文艺", ((TextView) activity.findViewById(R.id.antistopView1)).getText().toString());
    }

    @Test
    public void anEmptyFolderShowsAnEmptyGrid() throws Exception {
        template("会议", "a");
        RecyclerView list = listed(Robolectric.setupActivity(TrainActivity.class));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aTapOpensTheDocumentPageUnderTheTemplatesTitle() throws Exception {
        template("唯美", "a");
        agreedAndGranted();
        AestheticismActivity activity = Robolectric.setupActivity(AestheticismActivity.class);
        tap(listed(activity), 0);
        Intent intent = opened(activity);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("a.pptx", ((TextView) web.findViewById(R.id.tv_nav_title)).getText().toString());
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url.startsWith(System.getProperty("ppt.server") + "/"));
        try (InputStream page = new URL(url).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("public/ppt/唯美/a.pptx") && html.contains("6 bytes"));
        }
    }

    @Test
    public void afterTheFreeOpenAnUnpaidUserIsSentToPayWhenPayingIsOn() throws Exception {
        template("中国", "a");
        agreedAndGranted();
        SPUtil.save(app, "command", "command_key", true);
        SPUtil.save(app, "pay_status", "pay_status_key", "0");
        ChinaActivity activity = Robolectric.setupActivity(ChinaActivity.class);
        RecyclerView list = listed(activity);
        tap(list, 0);
        assertEquals(WebActivity.class.getName(), opened(activity).getComponent().getClassName());
        tap(list, 0);
        assertEquals("com.seltarel.ppt.activitys.PayActivity", opened(activity).getComponent().getClassName());
    }

    @Test
    public void withPayingOffEveryTapOpensTheDocument() throws Exception {
        template("节日庆典", "a");
        agreedAndGranted();
        SPUtil.save(app, "pay_status", "pay_status_key", "0");
        FestivalActivity activity = Robolectric.setupActivity(FestivalActivity.class);
        RecyclerView list = listed(activity);
        for (int i = 0; i < 2; i++) {
            tap(list, 0);
            assertEquals(WebActivity.class.getName(), opened(activity).getComponent().getClassName());
        }
    }

    @Test
    public void withoutTheAgreementOrThePermissionsATapOpensNothing() throws Exception {
        template("会议", "a");
        MeetingActivity activity = Robolectric.setupActivity(MeetingActivity.class);
        RecyclerView list = listed(activity);
        tap(list, 0);
        assertEquals("您没有同意用户协议，功能暂时无法使用..", ShadowToast.getTextOfLatestToast());

        SPUtil.save(app, "one", "one_key", "1");
        tap(list, 0);
        // The permissions are asked for instead.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // The pay gate, which marks the free open as used, was not reached.
        assertNull(SPUtil.getString(app, "tryout", "tryout_key"));
    }
}
