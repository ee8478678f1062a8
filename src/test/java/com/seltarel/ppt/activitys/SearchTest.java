/*
 * Covers SelectActivity and SelResultActivity. Tapping a hot word fills the search field. A search
 * passes the term as the RESULT extra to SelResultActivity and finishes, while a blank term only
 * shows a toast. The result screen lists the decks stored under public/ppt/ plus the term, and
 * shows nullLayout when that folder holds nothing.
 */
package com.seltarel.ppt.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.ppt.R;
import com.seltarel.ppt.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Searching templates: the search screen and its results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        Stub.start();
        // The store is reset so public/ppt holds only what each test puts there.
        Stub.reset();
    }

    private SelResultActivity results(String term) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelResultActivity.class).putExtra("RESULT", term);
        // RESULT is the same extra SelectActivity sets, so this opens the screen as a search
        // would.
        return Robolectric.buildActivity(SelResultActivity.class, intent).setup().get();
    }

    @Test
    public void aHotWordFillsTheFieldAndSearchOpensItsResults() {
        SelectActivity activity = Robolectric.setupActivity(SelectActivity.class);
        // The selTv2 hot word's text is copied into selEdit.
        activity.findViewById(R.id.selTv2).performClick();
        assertEquals("企业", ((EditText) activity.findViewById(R.id.selEdit)).getText().toString());
        activity.findViewById(R.id.selClick).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("企业", next.getStringExtra("RESULT"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptySearchOnlyToasts() {
        SelectActivity activity = Robolectric.setupActivity(SelectActivity.class);
        ((EditText) activity.findViewById(R.id.selEdit)).setText("  ");
        activity.findViewById(R.id.selClick).performClick();
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        // Null means no activity was started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFolderListsItsCoversAndAMissingOneShowsTheEmptyView() {
        // Each deck has a cover image beside it; this folder holds two pairs, so two rows are
        // expected.
        Stub.put("public/ppt/企业/a.pptx", new byte[]{1});
        Stub.put("public/ppt/企业/a.png", new byte[]{1});
        Stub.put("public/ppt/企业/b.pptx", new byte[]{1});
        Stub.put("public/ppt/企业/b.png", new byte[]{1});
        // A pair in another folder checks that only the searched folder is listed.
        Stub.put("public/ppt/中国/c.pptx", new byte[]{1});
        Stub.put("public/ppt/中国/c.png", new byte[]{1});
        SelResultActivity found = results("企业");
        RecyclerView list = found.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The count is read right after setup with no wait, so these rows are expected at once.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, found.findViewById(R.id.nullLayout).getVisibility());

        // A term with no folder shows nullLayout and hides the list.
        SelResultActivity missing = results("没有");
        assertEquals(View.VISIBLE, missing.findViewById(R.id.nullLayout).getVisibility());
        assertEquals(View.GONE, missing.findViewById(R.id.recyclerView).getVisibility());
    }
}
