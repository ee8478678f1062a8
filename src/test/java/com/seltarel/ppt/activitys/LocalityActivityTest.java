/*
 * Runs LocalityActivity against files written into Robolectric's external storage. It checks the
 * empty view and a pull to refresh that picks up a new file. It also checks that a tap uploads the
 * file under user/ plus getBlueId and opens it, and that a file gone before the tap gives a
 * failure toast. The scan shows a dialog while it runs, so listed waits for that dialog to close
 * before laying out the list with DocumentActivityTest.laidOut. Uploaded bytes are checked where
 * Stub keeps stored objects, under oss/ plus the key.
 */
package com.seltarel.ppt.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.seltarel.ppt.R;
import com.seltarel.ppt.Stub;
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

/** Local files: everything in external storage, and uploading one to open it. */
@RunWith(RobolectricTestRunner.class)
public class LocalityActivityTest {

    /**
     * Known contents, so the uploaded copy can be compared byte for byte.
     */
    private static final byte[] DECK = "local deck".getBytes(StandardCharsets.UTF_8);
    private File deck;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        Stub.reset();
        // Only the path is set here; placeDeck writes the file, so each test decides whether
        // storage holds it. Because the file sits in a Documents subfolder, the scan has to look
        // inside folders to find it.
        deck = new File(Environment.getExternalStorageDirectory(), "Documents/talk.pptx");
    }

    private void placeDeck() throws Exception {
        // Documents may not exist in fresh storage, so the parent folders are created before
        // writing.
        Files.createDirectories(deck.getParentFile().toPath());
        Files.write(deck.toPath(), DECK);
    }

    private static RecyclerView listed(LocalityActivity activity) throws InterruptedException {
        // Waits for the latest dialog, the one shown during the scan, to close. getLatestDialog
        // must not be null here, so the screen is expected to show a dialog on start.
        Stub.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The decor view is passed as the root because laidOut takes a root view and an id.
        return DocumentActivityTest.laidOut(activity.getWindow().getDecorView(), R.id.recyclerView);
    }

    @Test
    public void emptyStorageShowsTheEmptyViewAndARefreshListsNewFiles() throws Exception {
        LocalityActivity activity = Robolectric.setupActivity(LocalityActivity.class);
        listed(activity);
        // Nothing has been written yet, so the scan finds no files.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.not_data_ll).getVisibility());

        placeDeck();
        ((SmartRefreshLayout) activity.findViewById(R.id.refresh)).autoRefresh();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // autoRefresh runs the scan again in the background. Waiting for a count of 1 means the
        // new file has been found.
        Stub.await(() -> list.getAdapter().getItemCount() == 1);
        DocumentActivityTest.laidOut(list, R.id.recyclerView);
        // These rows show the full file path, unlike the bare names in DocumentActivity's rows.
        assertEquals(deck.getPath(), DocumentActivityTest.name(list, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.not_data_ll).getVisibility());
    }

    @Test
    public void tappingAFileUploadsItUnderTheUserAndOpensIt() throws Exception {
        placeDeck();
        LocalityActivity activity = Robolectric.setupActivity(LocalityActivity.class);
        RecyclerView list = listed(activity);
        // A pull to refresh scans again; the row shown can still be tapped meanwhile.
        ((SmartRefreshLayout) activity.findViewById(R.id.refresh)).autoRefresh();
        // This taps the row from the first scan while the refresh is still running.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Stub.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The title is the bare file name, while the row showed the full path.
        assertEquals("talk.pptx", intent.getStringExtra("title"));
        // The upload key is the user prefix plus the file name only; the Documents folder is
        // dropped.
        String key = "user/" + MathUtils.getBlueId(RuntimeEnvironment.getApplication()) + "/talk.pptx";
        assertArrayEquals(DECK, Files.readAllBytes(Stub.file("oss/" + key)));
    }

    @Test
    public void aFileGoneBeforeTheTapToastsAndOpensNothing() throws Exception {
        placeDeck();
        LocalityActivity activity = Robolectric.setupActivity(LocalityActivity.class);
        RecyclerView list = listed(activity);
        // Deleting the file after the listing leaves a row for a file that no longer exists, so
        // the upload must fail.
        Files.delete(deck.toPath());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Stub.await(() -> "上传失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog shown for the upload is dismissed on failure, and no page is opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
    }
}
