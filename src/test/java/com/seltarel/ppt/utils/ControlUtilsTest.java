/*
 * ControlUtils.judge is checked against the "command" and "pay_status" preferences. It should give
 * false with command true and pay_status "0", and true when command is false or when pay_status is
 * "1".
 */
package com.seltarel.ppt.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.seltarel.lib_base.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControlUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void payCommandOnAndUnpaidIsFalseOtherwiseTrue() {
        // SplashActivity stores the config's paySwitch as a Boolean.
        SPUtil.save(app, "pay_status", "pay_status_key", "0");
        SPUtil.save(app, "command", "command_key", true);
        assertFalse(ControlUtils.judge(app));
        SPUtil.save(app, "command", "command_key", false);
        assertTrue(ControlUtils.judge(app));
        SPUtil.save(app, "command", "command_key", true);
        // With command still true, changing only pay_status to "1" flips the result back to true.
        SPUtil.save(app, "pay_status", "pay_status_key", "1");
        assertTrue(ControlUtils.judge(app));
    }
}
