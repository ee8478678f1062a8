package com.seltarel.ppt.fragments;

import static org.junit.Assert.assertEquals;

import static com.seltarel.ppt.fragments.HomeFragmentTest.host;
import static com.seltarel.ppt.fragments.HomeFragmentTest.listed;
import static com.seltarel.ppt.fragments.HomeFragmentTest.opened;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.lib_base.utils.SPUtil;
import com.seltarel.ppt.R;
import com.seltarel.ppt.Stub;
import com.seltarel.ppt.activitys.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The template screens of older versions, hosted: nothing in the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class TemplateScreensTest {

    @Before
    public void setUp() {
        Stub.start();
        Stub.reset();
    }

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
        for (BaseFragment screen : new BaseFragment[]{new TemplateFragment(), new TemplateActivity()}) {
            host(screen);
            RecyclerView list = screen.requireView().findViewById(R.id.recyclerView);
            assertEquals(1, list.getAdapter().getItemCount());
            HomeFragmentTest.layOut(screen.requireView());
            assertEquals("a", ((TextView) list.getChildAt(0).findViewById(R.id.adapterTv)).getText().toString());

            screen.requireView().findViewById(R.id.tabClick2).performClick();
            assertEquals(2, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void eachCategoryFragmentListsItsFolderWhilePayingIsSwitchedOn() {
        SPUtil.save(RuntimeEnvironment.getApplication(), "command", "command_key", true);
        String[] folders = {"欧美", "商务_ppt", "中国", "商业", "企业", "文艺", "总结", "唯美", "星空"};
        BaseFragment[] screens = {new AmericaFrg(), new BusinessFrg(), new ChinaFrg(), new CommerceFrg(), new EnterpriseFrg(),
                new LiteratureFrg(), new SummarizeFrg(), new AestheticismFrg(), new SkyFrg()};
        for (int i = 0; i < folders.length; i++) {
            templates(folders[i], ".png", "t" + i);
        }
        for (int i = 0; i < screens.length; i++) {
            assertEquals(folders[i], 1, listed(host(screens[i])));
        }
    }

    @Test
    public void americaShowsCreateAndImportAndCreateOpensANewPPT() throws Exception {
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
    }
}
