/*
 * Drives DocumentActivity and the older DocumentFragment under Robolectric against decks that Stub
 * stores under this device's prefix, user/ plus getBlueId. The tests check the listed rows, the
 * empty view, the row menu's close, delete and download actions, and the page a tapped deck opens.
 * setUp builds that prefix, and decks() stores two decks and a text file under it. The listing
 * arrives off the main thread, so listed waits on the adapter count and then laidOut measures and
 * lays out the RecyclerView. Only after that can name and menu find view holders by position.
 */
package com.seltarel.ppt.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.ppt.App;
import com.seltarel.ppt.R;
import com.seltarel.ppt.Stub;
import com.seltarel.ppt.fragments.DocumentFragment;
import com.seltarel.ppt.utils.MathUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My files: the user's decks in storage, their menu (delete, download), opening one; and the older fragment. */
@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest {

    /**
     * The Robolectric application; getBlueId needs it to build the same user prefix the screens
     * use.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Key prefix of the current user's objects, user/ plus getBlueId plus a slash. It is built in
     * setUp because getBlueId needs the application.
     */
    private String user;

    @Before
    public void setUp() {
        // Stub is started and then reset, so objects stored by an earlier test do not show up in
        // this test's listings.
        Stub.start();
        Stub.reset();
        user = "user/" + MathUtils.getBlueId(app) + "/";
    }

    /**
     * Stores a .pptx and a .ppt deck plus notes.txt. The tests expect a count of 2, so the text
     * file must be left out of the listing.
     */
    private void decks() {
        Stub.put(user + "a.pptx", "deck a".getBytes(StandardCharsets.UTF_8));
        Stub.put(user + "b.ppt", "deck b".getBytes(StandardCharsets.UTF_8));
        Stub.put(user + "notes.txt", new byte[]{1});
    }

    /** The list laid out, so that its rows exist. */
    static RecyclerView laidOut(View root, int id) {
        // Without this measure and layout no rows are bound, and findViewHolderForAdapterPosition
        // returns null. The exact 1080 by 1920 spec leaves room for the few rows these tests use.
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Reads the item_name text of the row at a position. The list must already be laid out, or the
     * view holder lookup returns null and this line throws.
     */
    static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_name)).getText().toString();
    }

    /**
     * Clicks the row's edit_click view and returns the latest dialog, which is the menu that click
     * opened. The tests then look up close_click, delete_click and download_click inside it.
     */
    private static Dialog menu(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.edit_click).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The screen's list once its count decks are in (the listing runs off the main thread). */
    private static RecyclerView listed(DocumentActivity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits until the adapter holds exactly count items before laying out. After a delete, a
        // count of 1 also confirms that the row has gone.
        Stub.await(() -> list.getAdapter().getItemCount() == count);
        return laidOut(list, R.id.recycler_view);
    }

    private RecyclerView listed() {
        // Two rows are expected: a.pptx and b.ppt from decks(), with notes.txt not counted.
        return listed(Robolectric.setupActivity(DocumentActivity.class), 2);
    }

    @Test
    public void listsOnlyTheUsersDecks() {
        decks();
        // A deck under another user's prefix, which must not appear in this user's list.
        Stub.put("user/someone/c.pptx", new byte[]{1});
        RecyclerView list = listed();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("a.pptx", name(list, 0));
        assertEquals("b.ppt", name(list, 1));
        // With rows present, not_data_ll is hidden. It is found from the list's root view, because
        // it lives in the activity window rather than inside the list.
        assertEquals(View.GONE, list.getRootView().findViewById(R.id.not_data_ll).getVisibility());
    }

    @Test
    public void aUserWithNoDecksSeesTheEmptyView() {
        // Storage holds only a non-deck file, so the filtered listing is empty even though storage
        // is not.
        Stub.put(user + "notes.txt", new byte[]{1});
        DocumentActivity activity = Robolectric.setupActivity(DocumentActivity.class);
        // The empty view appears only after the background listing ends, so the test waits for it
        // instead of asserting right after setup. The refresh layout must then be hidden.
        Stub.await(() -> activity.findViewById(R.id.not_data_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.refresh).getVisibility());
    }

    @Test
    public void closeKeepsTheDeckAndDeleteRemovesItFromStorageAndList() {
        decks();
        RecyclerView list = listed();
        Dialog menu = menu(list, 0);
        // Close dismisses the menu without touching the stored object.
        menu.findViewById(R.id.close_click).performClick();
        assertFalse(menu.isShowing());
        assertTrue(Files.exists(Stub.file("oss/" + user + "a.pptx")));

        menu = menu(list, 0);
        // Delete closes the menu at once, but the removal runs in the background. The test
        // therefore waits for the count to drop to 1 before checking storage and the remaining
        // row.
        menu.findViewById(R.id.delete_click).performClick();
        assertFalse(menu.isShowing());
        // The list's context is the hosting DocumentActivity, reused here to wait for the shorter
        // list.
        listed((DocumentActivity) list.getContext(), 1);
        assertFalse(Files.exists(Stub.file("oss/" + user + "a.pptx")));
        assertEquals("b.ppt", name(list, 0));
    }

    @Test
    public void downloadSavesTheSameBytesUnderAppUrlOrToastsTheFailure() throws Exception {
        decks();
        RecyclerView list = listed();
        menu(list, 0).findViewById(R.id.download_click).performClick();
        // The download writes into App.url and toasts a message ending in that path. The bytes
        // then compared are the ones decks() stored for a.pptx.
        Stub.await(() -> ("已保存至" + App.url).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals("deck a".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(App.url, "a.pptx").toPath()));

        // Removing b.ppt from storage after the listing makes its download fail, so the failure
        // toast shows and no b.ppt is written under App.url.
        Files.delete(Stub.file("oss/" + user + "b.ppt"));
        menu(list, 1).findViewById(R.id.download_click).performClick();
        Stub.await(() -> "下载失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(App.url, "b.ppt").exists());
    }

    @Test
    public void tappingADeckOpensItsDocumentPage() throws Exception {
        decks();
        DocumentActivity activity = Robolectric.setupActivity(DocumentActivity.class);
        RecyclerView list = listed(activity, 2);
        // Position 1 is b.ppt. The started activity is awaited because opening a deck goes through
        // a background step first.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Stub.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("b.ppt", intent.getStringExtra("title"));
        // The url carries the object key URL-encoded, so the slash after user appears as %2F. The
        // url is also passed as the assertion message, so a failure shows the actual value.
        assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").contains("view?key=user%2F"));

        // A deck gone since the listing: the dialog closes and the user is told.
        Files.delete(Stub.file("oss/" + user + "a.pptx"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Stub.await(() -> "打开失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The earlier intent was already taken by getNextStartedActivity, so null here means this
        // second tap started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theOlderFragmentHostedListsTheSameDecksAndReportsADownloadItOutlives() {
        decks();
        // A bare FragmentActivity hosts the fragment, added to android.R.id.content. commitNow is
        // used so the fragment's view exists by the next line.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        DocumentFragment fragment = new DocumentFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The count is checked without any wait, so the test expects the fragment's rows to be
        // present as soon as commitNow returns.
        RecyclerView list = laidOut(fragment.getView(), R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("a.pptx", name(list, 0));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.not_data_ll).getVisibility());

        menu(list, 0).findViewById(R.id.download_click).performClick();
        // The fragment is removed right after the download click, yet the saved toast is still
        // awaited. The download must therefore finish even after the fragment is gone.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        Stub.await(() -> ("已保存至" + App.url).equals(ShadowToast.getTextOfLatestToast()));
    }
}
