/*
 * Checks FeedBackActivity's submit rules. An empty phone or an empty content each gets its own
 * refusal toast and the screen stays open; only with both filled does it toast success and finish.
 */
package com.seltarel.ppt.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.seltarel.ppt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    // ButterKnife's click listener takes one click per frame.
    private void submit(FeedBackActivity activity) {
        activity.findViewById(R.id.submit_btn).performClick();
        // Idling the main looper runs posted work, so the next submit in the same test is not lost
        // as a second click within one frame.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachEmptyFieldIsRefusedAndBothFilledSubmits() {
        FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
        EditText phone = activity.findViewById(R.id.phone_et);
        EditText content = activity.findViewById(R.id.content_et);

        content.setText("模板很好用");
        submit(activity);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Each field is tested alone by filling the other one, so each refusal toast is tied to
        // exactly one empty field.
        phone.setText("13800000000");
        content.setText("");
        submit(activity);
        assertEquals("请输入您宝贵的意见", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        content.setText("模板很好用");
        submit(activity);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
