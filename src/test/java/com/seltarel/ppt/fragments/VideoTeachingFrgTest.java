/*
 * Runs VideoTeachingFrg inside a plain FragmentActivity against the stub backend seeded with 12
 * courses. It waits for the course list, taps a row and takes the course id from the
 * VideoDetailActivity intent that the tap starts. It then builds that detail screen with the id so
 * the course is loaded. After the host pauses and resumes, the history list is expected to show
 * that one course. The two header clicks are expected to start SelectActivity and
 * RecentlyActivity, and RecentlyActivity should list the same course. The helper open lays the
 * list out before clicking, because rows exist only after a layout pass.
 */
package com.seltarel.ppt.fragments;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.ppt.R;
import com.seltarel.ppt.Stub;
import com.seltarel.ppt.activitys.RecentlyActivity;
import com.seltarel.ppt.activitys.SelectActivity;
import com.seltarel.ppt.activitys.VideoDetailActivity;
import com.seltarel.ppt.net.OldStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoTeachingFrgTest {

    /** Taps the item and answers the course id the screen opens with. */
    private static String open(FragmentActivity host, RecyclerView list, int position) {
        // The width is fixed at 1080 and the height is left unspecified, so the list is not cut to
        // one screen's height. Without this measure and layout, findViewHolderForAdapterPosition
        // gives null and the next line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so each call consumes exactly one
        // started activity.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The course id comes from the intent's "id" extra, not from the position, so the later
        // checks do not depend on the list's order.
        return intent.getStringExtra("id");
    }

    /**
     * Reads the text of one child view inside an already laid-out row; it throws if the row has no
     * holder.
     */
    private static String name(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCoursesAndRemembersTheOneOpened() {
        Stub.start();
        Stub.reset();
        // Course N is named "课程 N" and has the info "第 N 课", which the assertions below rebuild
        // from the id.
        OldStub.courses(12);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        // commitNow attaches the fragment synchronously, so its views can be found on the very
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VideoTeachingFrg()).commitNow();
        RecyclerView courses = host.findViewById(R.id.data_recy);
        Stub.await(() -> courses.getAdapter().getItemCount() == 12);
        RecyclerView history = host.findViewById(R.id.history_recy);
        // The history list starts hidden while no course has been opened.
        assertEquals(View.GONE, history.getVisibility());

        String id = open(host, courses, 5);
        // The detail screen gets the same id extra the tap produced and loads its name and info
        // from the stub.
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        TextView name = detail.findViewById(R.id.name_tv);
        Stub.await(() -> name.getText().length() > 0);
        assertEquals("课程 " + id, name.getText().toString());
        assertEquals("第 " + id + " 课", ((TextView) detail.findViewById(R.id.info_tv)).getText().toString());

        // The history list is only checked after a pause and resume; the test relies on the resume
        // to refresh it.
        controller.pause().resume();
        Stub.await(() -> history.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, history.getVisibility());
        // Tapping the single history row must open the same course that was opened from the main
        // list.
        assertEquals(id, open(host, history, 0));
        assertEquals("课程 " + id, name(history, 0, R.id.name_tv));

        host.findViewById(R.id.sel_click).performClick();
        assertEquals(SelectActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle(); // Butter Knife takes one click a frame
        host.findViewById(R.id.history_click).performClick();
        Intent all = shadowOf(host).getNextStartedActivity();
        assertEquals(RecentlyActivity.class.getName(), all.getComponent().getClassName());
        // Reuses the exact started intent, so RecentlyActivity receives whatever extras the click
        // put on it.
        RecentlyActivity recently = Robolectric.buildActivity(RecentlyActivity.class, all).setup().get();
        RecyclerView recent = recently.findViewById(R.id.recyclerview);
        Stub.await(() -> recent.getAdapter().getItemCount() == 1);
        // Runs pending main-thread work so the row is bound before its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("课程 " + id, name(recent, 0, R.id.title));
    }
}
