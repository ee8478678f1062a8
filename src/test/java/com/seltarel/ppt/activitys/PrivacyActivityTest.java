/*
 * Opens PrivacyActivity with an int id extra and checks which text it shows. An id of 0 shows the
 * privacy policy in tv_1 with tv_2 hidden; an id of 1 shows the user agreement in tv_2 with tv_1
 * hidden. The navigation title changes to match.
 */
package com.seltarel.ppt.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.seltarel.ppt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    private PrivacyActivity open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("id", id);
        // setup runs create through resume, so the views and the title are filled in before the
        // tests read them.
        return Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
    }

    private String title(PrivacyActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_nav_title)).getText().toString();
    }

    @Test
    public void idZeroShowsThePrivacyPolicyWithItsLinks() {
        PrivacyActivity activity = open(0);
        assertEquals("隐私政策", title(activity));
        TextView policy = activity.findViewById(R.id.tv_1);
        assertEquals(View.VISIBLE, policy.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_2).getVisibility());
        // getUrls returns the URL spans in the text; the policy is expected to carry three links.
        assertEquals(3, policy.getUrls().length);
    }

    @Test
    public void idOneShowsTheAgreementAndBackFinishes() {
        PrivacyActivity activity = open(1);
        assertEquals("用户协议", title(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_1).getVisibility());
        TextView agreement = activity.findViewById(R.id.tv_2);
        assertEquals(View.VISIBLE, agreement.getVisibility());
        assertTrue(agreement.getText().toString().startsWith("用户协议"));
        activity.findViewById(R.id.iv_nav_back).performClick();
        // Tapping the back arrow in the navigation bar finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
