/*
 * Hosts the template and category screens with HomeFragmentTest's helpers and checks that each one
 * lists the decks of its folder in the Stub store. Each test puts decks and covers first, so a
 * folder's item count is known in advance. The folders and screens arrays are matched by index,
 * with the folder name as the assertion message to tell which screen failed. Two tests delete a
 * listed deck from the store and expect the open to fail with a toast and a closed dialog. The
 * AmericaFrg test repeats the create and provider import paths checked on the home tab.
 */
package com.seltarel.ppt.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import static com.seltarel.ppt.fragments.HomeFragmentTest.host;
import static com.seltarel.ppt.fragments.HomeFragmentTest.listed;
import static com.seltarel.ppt.fragments.HomeFragmentTest.opened;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.lib_base.utils.SPUtil;
import com.seltarel.ppt.R;
import com.seltarel.ppt.Stub;
import com.seltarel.ppt.activitys.CategoryActivityTest;
import com.seltarel.ppt.activitys.WebActivity;
import com.seltarel.ppt.beans.ModeBean;
import com.seltarel.ppt.utils.PermissionUtils;

import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The template screens of older versions, hosted: nothing in the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class TemplateScreensTest {

    @Before
    public void setUp() {
        Stub.start();
        Stub.reset();
    }

    /**
     * Puts a deck and its cover for each name; for example, templates("欧美", ".jpg", "b", "c") puts
     * b.pptx, b.jpg, c.pptx and c.jpg.
     */
    private static void templates(String folder, String cover, String... names) {
        for (String name : names) {
            Stub.put("public/ppt/" + folder + "/" + name + ".pptx", new byte[]{1});
            Stub.put("public/ppt/" + folder + "/" + name + cover, new byte[]{1});
        }
    }

    @Test
    public void theTemplateScreensListTheirFirstTabsFolderAndAnotherTabSwitchesFolders() {
        templates("培训", ".jpg", "a");
        templates("欧美", ".jpg", "b", "c");
        // Both are BaseFragment subclasses and are hosted alike, each in its own new activity.
        for (BaseFragment screen : new BaseFragment[]{new TemplateFragment(), new TemplateActivity()}) {
            host(screen);
            RecyclerView list = screen.requireView().findViewById(R.id.recyclerView);
            // The count is read before layout; the row's views need the layOut below.
            assertEquals(1, list.getAdapter().getItemCount());
            HomeFragmentTest.layOut(screen.requireView());
            // The first tab's folder is 培训, which holds only deck a.
            assertEquals("a", ((TextView) list.getChildAt(0).findViewById(R.id.adapterTv)).getText().toString());

            screen.requireView().findViewById(R.id.tabClick2).performClick();
            // tabClick2 switches the same RecyclerView to 欧美 and its two decks.
            assertEquals(2, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void eachCategoryFragmentListsItsFolderWhilePayingIsSwitchedOn() {
        // command_key true is the value that a config with paySwitch true leaves stored in
        // SplashActivityTest.
        SPUtil.save(RuntimeEnvironment.getApplication(), "command", "command_key", true);
        String[] folders = {"欧美", "商务_ppt", "中国", "商业", "企业", "文艺", "总结", "唯美", "星空"};
        BaseFragment[] screens = {new AmericaFrg(), new BusinessFrg(), new ChinaFrg(), new CommerceFrg(), new EnterpriseFrg(),
                new LiteratureFrg(), new SummarizeFrg(), new AestheticismFrg(), new SkyFrg()};
        for (int i = 0; i < folders.length; i++) {
            templates(folders[i], ".png", "t" + i);
        }
        for (int i = 0; i < screens.length; i++) {
            // Index i of folders belongs to screen i, and each folder holds one deck, t0 to t8.
            assertEquals(folders[i], 1, listed(host(screens[i])));
        }
    }

    @Test
    public void eachScreenGivesADeckTheCoverOfItsNameAndSaysWhenADeckWontOpen() throws Exception {
        SPUtil.save(RuntimeEnvironment.getApplication(), "one", "one_key", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.INSTANCE.getMPermission());
        // The last two entries are both 培训 because TemplateFragment and TemplateActivity open on
        // that folder.
        String[] folders = {"欧美", "商务_ppt", "中国", "商业", "企业", "文艺", "总结", "唯美", "星空", "推荐", "创意", "培训", "培训"};
        BaseFragment[] screens = {new AmericaFrg(), new BusinessFrg(), new ChinaFrg(), new CommerceFrg(), new EnterpriseFrg(),
                new LiteratureFrg(), new SummarizeFrg(), new AestheticismFrg(), new SkyFrg(), new RecommendFrg(), new CreativityFrg(),
                new TemplateFragment(), new TemplateActivity()};
        for (int i = 0; i < folders.length; i++) {
            // A deck with no cover, one with its cover, and an image with "ppt" in its name.
            Stub.put("public/ppt/" + folders[i] + "/a.pptx", new byte[]{1});
            templates(folders[i], ".jpg", "b");
            // pptcover.jpg has ppt in its name yet must not be counted as a deck.
            Stub.put("public/ppt/" + folders[i] + "/pptcover.jpg", new byte[]{1});
            // Toasts are reset each round so the awaited toast belongs to this screen.
            ShadowToast.reset();
            BaseFragment screen = host(screens[i]);
            RecyclerView list = screen.requireView().findViewById(R.id.recyclerView);
            List<ModeBean> items = CategoryActivityTest.items(list);
            assertEquals(folders[i], 2, items.size());
            assertEquals("a.pptx", items.get(0).getTitle());
            // a.pptx has no image with its base name, so its cover stays null, while b gets b.jpg
            // by sharing its base name.
            assertNull(items.get(0).getCover());
            assertTrue(items.get(1).getCover(), items.get(1).getCover().endsWith("/b.jpg"));

            // A deck gone since the listing: the dialog closes and the user is told.
            Files.delete(Stub.file("oss/public/ppt/" + folders[i] + "/a.pptx"));
            // Position 0 is a.pptx, deleted just above; in the second 培训 round it exists again
            // because the loop's first put restored it after the previous round deleted it.
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Stub.await(() -> "打开失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(screen.requireActivity()).getNextStartedActivity());
        }
    }

    @Test
    public void americaShowsCreateAndImportAndCreateOpensANewPPT() throws Exception {
        // The blank deck is put directly here, and no agreement flag or permission is set before
        // create and import are used.
        Stub.put("public/ppt_empty.pptx", new byte[]{1});
        AmericaFrg america = host(new AmericaFrg());
        View create = america.requireView().findViewById(R.id.createClick);
        assertEquals(View.VISIBLE, create.getVisibility());
        assertEquals(View.VISIBLE, america.requireView().findViewById(R.id.inputClick).getVisibility());
        create.performClick();
        Intent web = opened(america.requireActivity());
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("新建PPT", web.getStringExtra("title"));
        assertEquals(System.getProperty("ppt.server") + "/wps/v1/3rd/file/view?key=public%2Fppt_empty.pptx", web.getStringExtra("url"));

        // Without the blank deck nothing can open: the dialog closes and the user is told.
        Files.delete(Stub.file("oss/public/ppt_empty.pptx"));
        create.performClick();
        Stub.await(() -> "打开失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Import from a document provider, whose path holds only an id: the deck goes by the name it gives.
        Uri document = Uri.parse("content://com.android.providers.downloads.documents/document/77");
        HomeFragmentTest.provided(document, "新品发布.pptx", "deck");
        america.requireView().findViewById(R.id.inputClick).performClick();
        Intent picker = shadowOf(america.requireActivity()).getNextStartedActivity();
        // The picker's result carries the document uri whose name provided registered.
        shadowOf(america.requireActivity()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        // The title comes from the provider's display name.
        assertEquals("新品发布.pptx", opened(america.requireActivity()).getStringExtra("title"));
    }
}
