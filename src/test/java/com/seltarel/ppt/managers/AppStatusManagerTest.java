/*
 * Resets AppStatusManager, initialises it with the application and follows a PrivacyActivity
 * through its lifecycle. After setup the manager is expected to report foreground with that
 * activity's class name, and after pause and stop it should report background. reInitApp is then
 * expected to set STATUS_NORMAL and start LoginActivity on the application.
 */
package com.seltarel.ppt.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.seltarel.ppt.activitys.PrivacyActivity;
import com.seltarel.ppt.activitys.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStatusManagerTest {

    @Test
    public void tracksTheForegroundActivityAndReInitOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the static instance so init builds a fresh manager instead of keeping the one
        // from an earlier test.
        AppStatusManager.mAppStatusManager = null;
        // init runs before the activity is built, so the manager is in place when the activity
        // starts.
        AppStatusManager.init(app);
        AppStatusManager manager = AppStatusManager.getInstance();
        ActivityController<PrivacyActivity> controller = Robolectric.buildActivity(PrivacyActivity.class).setup();
        assertTrue(manager.isForground());
        assertEquals(PrivacyActivity.class.getName(), manager.getCurrentActivityName());
        controller.pause().stop();
        assertFalse(manager.isForground());

        manager.reInitApp();
        assertEquals(AppStatusManager.STATUS_NORMAL, manager.getAppStatus());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
