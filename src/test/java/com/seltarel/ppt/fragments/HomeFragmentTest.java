/*
 * Hosts HomeFragment in a bare AppCompatActivity, lays it out at phone size, and drives its
 * banner, tab pages, search box, create button and import picker. Decks are placed with Stub.put
 * and appear in the store under oss/. The static helpers are shared with TemplateScreensTest, so
 * every screen there is hosted, laid out, counted and checked for started intents the same way.
 * Buttons that start work need the agreement flag and permissions set first;
 * withoutTheAgreementTheHomeButtonsDoNothing checks the reverse. Results that arrive later, such
 * as started screens, covers and failure toasts, are waited for with Stub.await rather than read
 * at once.
 */
package com.seltarel.ppt.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.seltarel.lib_base.utils.SPUtil;
import com.seltarel.ppt.R;
import com.seltarel.ppt.Stub;
import com.seltarel.ppt.activitys.LiteratureActivity;
import com.seltarel.ppt.activitys.SelResultActivity;
import com.seltarel.ppt.activitys.WebActivity;
import com.seltarel.ppt.activitys.WebViewActivity;
import com.seltarel.ppt.utils.MathUtils;
import com.seltarel.ppt.utils.PermissionUtils;
import com.stx.xhb.xbanner.XBanner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The home tab: banner, inner pages, search, creating a blank deck and importing a local one. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Stub.start();
        Stub.reset();
    }

    /** Hosts the fragment in a plain activity with the app's theme, laid out on a phone's screen. */
    static <F extends Fragment> F host(F fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // setTheme goes before setup so the app's theme is in force when onCreate and the fragment
        // inflate their views.
        controller.get().setTheme(R.style.AppTheme);
        // commitNow attaches the fragment synchronously, so requireView works right after.
        controller.setup().get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        layOut(fragment.requireView());
        return fragment;
    }

    static void layOut(View view) {
        // Idling first runs work posted during creation. The exact 1080 by 1920 pass then gives
        // RecyclerView and ViewPager a size so they create their child views, and the second idle
        // runs what the layout posted.
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent opened(Activity activity) throws InterruptedException {
        // peek leaves the intent queued while waiting; getNextStartedActivity then removes it, so
        // the next call waits for a further start.
        Stub.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static int listed(Fragment fragment) {
        // Counts adapter items, not laid-out children, so it works before any layout pass.
        return ((RecyclerView) fragment.requireView().findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private void agreedAndGranted() {
        SPUtil.save(app, "one", "one_key", "1");
        // Sets the agreement flag plus the permissions that PermissionUtils lists; without the
        // flag the home buttons only toast.
        shadowOf(app).grantPermissions(PermissionUtils.INSTANCE.getMPermission());
    }

    private static void tapEveryPage(ViewPager pager) {
        // ViewPager has as children only the pages it keeps near the current one, so this taps the
        // loaded pages, not necessarily all three.
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertNotNull(((ImageView) pager.getChildAt(i).findViewById(R.id.img)).getBackground());
            pager.getChildAt(i).performClick();
        }
    }

    @Test
    public void theBannerShowsThreePagesAndOnlyTheThirdOpensTheArticle() {
        HomeFragment home = host(new HomeFragment());
        ViewPager pager = (ViewPager) ((XBanner) home.requireView().findViewById(R.id.xBanner)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        tapEveryPage(pager);
        // Around the first page, no tap starts anything.
        assertNull(shadowOf(home.requireActivity()).getNextStartedActivity());

        // Jumping to the third page without animation and laying out again brings that page among
        // the children.
        pager.setCurrentItem(2, false);
        layOut(home.requireView());
        tapEveryPage(pager);
        Intent article = shadowOf(home.requireActivity()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("PPT制作，这个技能让你瞬间与众不同", article.getStringExtra("title"));
        // Exactly one start happened, and it was the article.
        assertNull(shadowOf(home.requireActivity()).getNextStartedActivity());
    }

    @Test
    public void theTabsSwitchPagesAndTheAlbumTabListsTheAlbumFolder() {
        for (String name : new String[]{"a", "b"}) {
            Stub.put("public/ppt/相册/" + name + ".pptx", new byte[]{1});
            Stub.put("public/ppt/相册/" + name + ".png", new byte[]{1});
        }
        Stub.put("public/ppt/推荐/c.pptx", new byte[]{1});
        Stub.put("public/ppt/推荐/c.png", new byte[]{1});
        HomeFragment home = host(new HomeFragment());
        ViewPager2 pages = home.requireView().findViewById(R.id.viewPager);
        // Before any tab is tapped, the first child fragment lists one deck, which matches 推荐
        // rather than the two decks in 相册.
        assertEquals(1, listed(home.getChildFragmentManager().getFragments().get(0)));

        home.requireView().findViewById(R.id.tabClick9).performClick();
        layOut(home.requireView());
        assertEquals(2, pages.getCurrentItem());
        // FragmentStateAdapter tags each page's fragment "f" plus its item id, which is how the
        // third page's fragment is found.
        Fragment album = home.getChildFragmentManager().findFragmentByTag("f" + pages.getAdapter().getItemId(2));
        assertTrue(album instanceof AlbumFrg);
        assertEquals(2, listed(album));
    }

    private static byte[] image(String format) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A real 40 by 30 RGB image encoded as png or jpg, so the covers can be decoded, unlike
        // the one-byte files put elsewhere.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), format, bytes);
        return bytes.toByteArray();
    }

    @Test
    public void aCategoryReachedFromHomeDrawsItsPngAndJpgCovers() throws Exception {
        Stub.put("public/ppt/文艺/a.pptx", new byte[]{1});
        Stub.put("public/ppt/文艺/a.png", image("png"));
        Stub.put("public/ppt/文艺/b.pptx", new byte[]{1});
        Stub.put("public/ppt/文艺/b.jpg", image("jpg"));
        agreedAndGranted();
        HomeFragment home = host(new HomeFragment());
        home.requireView().findViewById(R.id.wenyiClick).performClick();
        // The intent that wenyiClick started is used to build the category activity, so the
        // activity receives the same extras.
        Activity category = Robolectric.buildActivity(LiteratureActivity.class, opened(home.requireActivity())).setup().get();
        RecyclerView tiles = category.findViewById(R.id.recyclerView);
        // Items arrive after the listing comes back, so the count is awaited before laying out.
        Stub.await(() -> tiles.getAdapter().getItemCount() == 2);
        layOut(tiles);
        for (int i = 0; i < 2; i++) {
            ImageView cover = tiles.getChildAt(i).findViewById(R.id.adapterImg);
            Stub.await(() -> cover.getDrawable() != null);
            // Covers are wrapped in RoundedDrawable; a source bitmap shows that both the png and
            // the jpg were decoded.
            assertNotNull(((RoundedDrawable) cover.getDrawable()).getSourceBitmap());
        }
    }

    @Test
    public void aViewMadeAgainShowsTheSameBannerAndPages() {
        HomeFragment home = host(new HomeFragment());
        // Detaching and then attaching destroys and recreates the fragment's view while keeping
        // the same fragment.
        home.getParentFragmentManager().beginTransaction().detach(home).commitNow();
        home.getParentFragmentManager().beginTransaction().attach(home).commitNow();
        layOut(home.requireView());
        assertEquals(3, ((ViewPager) ((XBanner) home.requireView().findViewById(R.id.xBanner)).getChildAt(0)).getAdapter().getCount());
        assertEquals(3, ((ViewPager2) home.requireView().findViewById(R.id.viewPager)).getAdapter().getItemCount());
    }

    @Test
    public void aBlankSearchLooksForBusinessAndTextForItself() {
        agreedAndGranted();
        HomeFragment home = host(new HomeFragment());
        View search = home.requireView().findViewById(R.id.selClick);
        search.performClick();
        Intent blank = shadowOf(home.requireActivity()).getNextStartedActivity();
        assertEquals(SelResultActivity.class.getName(), blank.getComponent().getClassName());
        // An empty box searches for the default term 商务.
        assertEquals("商务", blank.getStringExtra("RESULT"));

        ((EditText) home.requireView().findViewById(R.id.editView)).setText("中国");
        search.performClick();
        // Text typed in the box is passed as RESULT as it stands.
        assertEquals("中国", shadowOf(home.requireActivity()).getNextStartedActivity().getStringExtra("RESULT"));
    }

    @Test
    public void withoutTheAgreementTheHomeButtonsDoNothing() {
        HomeFragment home = host(new HomeFragment());
        // Without agreedAndGranted, each of these four buttons stops at the same toast and starts
        // nothing.
        for (int id : new int[]{R.id.selClick, R.id.careteClick, R.id.inputClick, R.id.oumeiClick}) {
            home.requireView().findViewById(id).performClick();
            assertEquals("您没有同意用户协议，功能暂时无法使用..", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(home.requireActivity()).getNextStartedActivity());
    }

    @Test
    public void createOpensTheEmptyDeckAsANewPPT() throws Exception {
        // A stub started on the empty data folder puts its blank deck there.
        StubServer.start(Stub.DATA, 0).stop();
        agreedAndGranted();
        HomeFragment home = host(new HomeFragment());
        home.requireView().findViewById(R.id.careteClick).performClick();
        Intent web = opened(home.requireActivity());
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("新建PPT", web.getStringExtra("title"));
        // The store key public/ppt_empty.pptx goes into the url with its slash encoded as %2F,
        // after the ppt.server system property.
        assertEquals(System.getProperty("ppt.server") + "/wps/v1/3rd/file/view?key=public%2Fppt_empty.pptx", web.getStringExtra("url"));

        // Without the blank deck nothing can open: the dialog closes and the user is told.
        Files.delete(Stub.file("oss/public/ppt_empty.pptx"));
        home.requireView().findViewById(R.id.careteClick).performClick();
        Stub.await(() -> "打开失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog must no longer be showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home.requireActivity()).getNextStartedActivity());
    }

    /** Taps import and answers the picker. */
    private static HomeFragment picked(int resultCode, Uri uri) {
        HomeFragment home = host(new HomeFragment());
        home.requireView().findViewById(R.id.inputClick).performClick();
        // The picker intent is taken here so the result can be delivered for it.
        Intent picker = shadowOf(home.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // receiveResult hands the result to the activity as if the picker had returned it; a null
        // uri still gives an Intent, just with no data.
        shadowOf(home.requireActivity()).receiveResult(picker, resultCode, new Intent().setData(uri));
        return home;
    }

    @Test
    public void anImportedDeckIsUploadedToTheUsersFolderAndOpened() throws Exception {
        agreedAndGranted();
        File deck = new File(Files.createTempDirectory("import").toFile(), "年终总结.pptx");
        Files.write(deck.toPath(), "my deck".getBytes(StandardCharsets.UTF_8));
        // For a file uri, the title is the file's own name.
        HomeFragment home = picked(Activity.RESULT_OK, Uri.fromFile(deck));
        Intent web = opened(home.requireActivity());
        assertEquals("年终总结.pptx", web.getStringExtra("title"));
        // Uploads land under user/ plus the MathUtils.getBlueId value for this app plus the file
        // name.
        String key = "user/" + MathUtils.getBlueId(app) + "/年终总结.pptx";
        assertArrayEquals("my deck".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(Stub.file("oss/" + key)));
        // The url carries the same key, with slashes as %2F and the file name percent-encoded as
        // UTF-8.
        assertTrue(web.getStringExtra("url").endsWith("key=user%2F" + MathUtils.getBlueId(app) + "%2F%E5%B9%B4%E7%BB%88%E6%80%BB%E7%BB%93.pptx"));

        // A document provider's path holds only an id: the deck goes by the name the provider gives.
        Uri document = Uri.parse("content://com.android.providers.downloads.documents/document/1234");
        provided(document, "季度汇报.pptx", "provided deck");
        web = opened(picked(Activity.RESULT_OK, document).requireActivity());
        assertEquals("季度汇报.pptx", web.getStringExtra("title"));
        assertArrayEquals("provided deck".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(Stub.file("oss/user/" + MathUtils.getBlueId(app) + "/季度汇报.pptx")));

        // Leaving the tab while the upload runs breaks nothing.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected instead of crashing the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        HomeFragment left = picked(Activity.RESULT_OK, Uri.fromFile(deck));
        left.getParentFragmentManager().beginTransaction().remove(left).commitNow();
        // The half-second wait gives the work started by the pick time to finish or fail after its
        // fragment is gone.
        Thread.sleep(500);
        // The old handler is restored before asserting, so a failure does not leave the collector
        // installed.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(List.of(), crashes);
    }

    /** A document provider that serves uri under name. */
    static void provided(Uri uri, String name, String content) {
        // A one-row cursor whose only column is DISPLAY_NAME answers the name query for uri, and
        // the registered stream supplies the content read from it.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of(OpenableColumns.DISPLAY_NAME));
        cursor.setResults(new Object[][]{{name}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, cursor);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void aFileThatIsNoDeckOrACancelledPickIsRefused() throws Exception {
        agreedAndGranted();
        // A .txt document is refused by its name.
        HomeFragment home = picked(Activity.RESULT_OK, Uri.parse("content://downloads/document/notes.txt"));
        assertEquals("请选择PPT文件", ShadowToast.getTextOfLatestToast());
        // A cancelled pick with no uri gets its own toast.
        picked(Activity.RESULT_CANCELED, null);
        assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());
        // The pause and idle let any work posted by either pick run before checking that nothing
        // opened and that no user folder was created in the store.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home.requireActivity()).getNextStartedActivity());
        assertFalse(Files.exists(Stub.file("oss/user")));
    }
}
