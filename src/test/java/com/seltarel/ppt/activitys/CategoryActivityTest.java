/*
 * Robolectric tests of the template category screens, each of which lists one storage folder and
 * opens a tapped deck. Templates go into the stub's object storage under public/ppt/<folder>/,
 * each a .pptx deck with an optional .png cover of the same name. listed waits for the loading
 * dialog to close and lays the list out so its view holders exist. A tap passes the agreement
 * flag, then the permissions, then the pay gate when paying is on, before WebActivity shows the
 * deck through the stub's document page.
 */
package com.seltarel.ppt.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.seltarel.ppt.beans.ModeBean;
import com.seltarel.ppt.utils.PermissionUtils;
import com.seltarel.ppt.utils.baserecycler.RecyclerAdapter;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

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
        // Clears the storage so only the templates a test puts in are listed.
        Stub.start();
        Stub.reset();
    }

    /** The screen once its listing is in and the loading dialog closed. */
    static <T extends Activity> RecyclerView listed(T activity) throws InterruptedException {
        // The loading dialog closing marks that the listing has been applied.
        Stub.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Measuring and laying out at 1080 by 1920 gives the RecyclerView its children and view
        // holders, which getChildCount and tap rely on.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private void template(String folder, String name) {
        // The deck's bytes are "deck " followed by the name, and the cover is a single byte.
        Stub.put("public/ppt/" + folder + "/" + name + ".pptx", ("deck " + name).getBytes(StandardCharsets.UTF_8));
        Stub.put("public/ppt/" + folder + "/" + name + ".png", new byte[]{1});
    }

    private void agreedAndGranted() {
        SPUtil.save(app, "one", "one_key", "1");
        // Grants the permissions the app asks for, so a tap does not turn into a permission
        // request.
        shadowOf(app).grantPermissions(PermissionUtils.INSTANCE.getMPermission());
    }

    private static void tap(RecyclerView list, int position) {
        // Needs a list laid out by listed; a position without a bound view holder has nothing to
        // click.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Intent opened(Activity activity) throws InterruptedException {
        // The open is started after work off the main thread, so this polls with peek, which
        // leaves the intent in place, and then takes it.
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
        // The template in 中国 stays out, and covers are not items: 2 cells for a and b.
        assertEquals(2, list.getChildCount());
        // Titles are the deck file names with their extension, in key order.
        assertEquals("a.pptx", activity.getDataArray().get(0).getTitle());
        assertEquals("b.pptx", activity.getDataArray().get(1).getTitle());
        assertEquals("文艺", ((TextView) activity.findViewById(R.id.antistopView1)).getText().toString());
    }

    /** What a list's adapter shows. */
    @SuppressWarnings("unchecked")
    public static List<ModeBean> items(RecyclerView list) throws ReflectiveOperationException {
        // The adapter's private list field is read by reflection, because the checks need the
        // items themselves rather than their views.
        Field items = RecyclerAdapter.class.getDeclaredField("list");
        items.setAccessible(true);
        return (List<ModeBean>) items.get(list.getAdapter());
    }

    @Test
    public void eachScreenGivesADeckTheCoverOfItsNameAndSaysWhenADeckWontOpen() throws Exception {
        agreedAndGranted();
        List<Class<? extends Activity>> screens = List.of(AmericaActivity.class, BusinessActivity.class, ChinaActivity.class,
                CommerceActivity.class, EnterpriseActivity.class, FestivalActivity.class, IssueActivity.class, LiteratureActivity.class,
                ReportActivity.class, SummarizeActivity.class, TrainActivity.class, SelResultActivity.class);
        // folders[i] is the storage folder of screens.get(i), so the two lists must stay in the
        // same order and length.
        String[] folders = {"欧美", "商务_ppt", "中国", "商业", "企业", "节日庆典", "产品发布", "文艺", "工作汇报", "总结", "培训", "年会"};
        for (int i = 0; i < folders.length; i++) {
            // A deck with no cover, one with its cover, and an image with "ppt" in its name.
            Stub.put("public/ppt/" + folders[i] + "/a.pptx", new byte[]{1});
            template(folders[i], "b");
            Stub.put("public/ppt/" + folders[i] + "/pptcover.jpg", new byte[]{1});
            // Toasts from the previous screen are cleared so the wait below sees only this
            // screen's toast.
            ShadowToast.reset();
            // The search screen looks for the term it is given.
            Intent intent = new Intent(app, screens.get(i)).putExtra("RESULT", "年会");
            Activity activity = Robolectric.buildActivity(screens.get(i), intent).setup().get();
            RecyclerView list = listed(activity);
            List<ModeBean> items = items(list);
            // Two items, a.pptx and b.pptx: neither pptcover.jpg nor b.png is listed as a deck.
            assertEquals(folders[i], 2, items.size());
            assertEquals("a.pptx", items.get(0).getTitle());
            // a.pptx has no image of its own name, so its cover is null, while b's cover points at
            // b.png.
            assertNull(items.get(0).getCover());
            assertTrue(items.get(1).getCover(), items.get(1).getCover().endsWith("/b.png"));

            // A deck gone since the listing: the dialog closes and the user is told.
            Files.delete(Stub.file("oss/public/ppt/" + folders[i] + "/a.pptx"));
            tap(list, 0);
            Stub.await(() -> "打开失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // A failed open starts no activity.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void anEmptyFolderShowsAnEmptyGrid() throws Exception {
        template("会议", "a");
        RecyclerView list = listed(Robolectric.setupActivity(TrainActivity.class));
        // The only template is in 会议, while TrainActivity lists 培训, as the table above pairs them,
        // so its grid has no items.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aTapOpensTheDocumentPageUnderTheTemplatesTitle() throws Exception {
        template("唯美", "a");
        agreedAndGranted();
        AestheticismActivity activity = Robolectric.setupActivity(AestheticismActivity.class);
        // With the command flag unset, the first tap goes straight to the document page.
        tap(listed(activity), 0);
        Intent intent = opened(activity);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The web screen's title is the deck's file name.
        assertEquals("a.pptx", ((TextView) web.findViewById(R.id.tv_nav_title)).getText().toString());
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The page is served by the stub at the ppt.server address.
        assertTrue(url.startsWith(System.getProperty("ppt.server") + "/"));
        try (InputStream page = new URL(url).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            // Fetching the page over HTTP shows it names the storage key and the deck's size:
            // "deck a" is 6 bytes.
            assertTrue(html, html.contains("public/ppt/唯美/a.pptx") && html.contains("6 bytes"));
        }
    }

    @Test
    public void afterTheFreeOpenAnUnpaidUserIsSentToPayWhenPayingIsOn() throws Exception {
        template("中国", "a");
        agreedAndGranted();
        // A true command flag turns paying on, and pay status "0" marks the user as unpaid.
        SPUtil.save(app, "command", "command_key", true);
        SPUtil.save(app, "pay_status", "pay_status_key", "0");
        ChinaActivity activity = Robolectric.setupActivity(ChinaActivity.class);
        RecyclerView list = listed(activity);
        tap(list, 0);
        // The first tap uses the free open and shows the deck.
        assertEquals(WebActivity.class.getName(), opened(activity).getComponent().getClassName());
        tap(list, 0);
        // The second tap sends the unpaid user to PayActivity, which is checked by class name.
        assertEquals("com.seltarel.ppt.activitys.PayActivity", opened(activity).getComponent().getClassName());
    }

    @Test
    public void withPayingOffEveryTapOpensTheDocument() throws Exception {
        template("节日庆典", "a");
        agreedAndGranted();
        // The user is unpaid, but the command flag is unset, so both taps open the document.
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
        // With neither the agreement nor the permissions, the tap only shows a toast.
        assertEquals("您没有同意用户协议，功能暂时无法使用..", ShadowToast.getTextOfLatestToast());

        // With the agreement given but no permissions granted, the next tap asks for the
        // permissions.
        SPUtil.save(app, "one", "one_key", "1");
        tap(list, 0);
        // The permissions are asked for instead.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // The pay gate, which marks the free open as used, was not reached.
        assertNull(SPUtil.getString(app, "tryout", "tryout_key"));
    }
}
