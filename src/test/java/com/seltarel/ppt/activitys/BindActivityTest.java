/*
 * Robolectric tests of BindActivity's register and login tabs against the stub server.
 * Registration selects the register tab, types the phone number, gets the code that
 * OldStub.smsCode captures while the get-code click runs, types the code and a password, and waits
 * for the screen to finish. Login is checked through the users.json file the stub writes, and the
 * code button through its countdown on the virtual clock.
 */
package com.seltarel.ppt.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.seltarel.lib_base.utils.SPUtil;
import com.seltarel.ppt.R;
import com.seltarel.ppt.Stub;
import com.seltarel.ppt.net.OldStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BindActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private BindActivity activity;

    @Before
    public void open() {
        // The stub data is cleared before a fresh activity opens, so a phone number registered in
        // one test is unknown in the next.
        Stub.start();
        Stub.reset();
        activity = Robolectric.setupActivity(BindActivity.class);
    }

    // ButterKnife's click listener takes one click per frame.
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private TextView getCode() {
        return activity.findViewById(R.id.get_code_click);
    }

    /** The register tab, the phone typed and a code asked for: the code the stub printed. */
    private String askCode(String mobile) {
        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Selecting tab 1 must show the register group and hide the login group; both are checked
        // before typing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.register_ll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.login_ll).getVisibility());
        type(R.id.register_phone_edit, mobile);
        return OldStub.smsCode(() -> click(R.id.get_code_click));
    }

    private void register(String mobile, String password) {
        type(R.id.register_code_edit, askCode(mobile));
        type(R.id.register_password_edit, password);
        click(R.id.register_click);
        // The screen finishes once the server accepts the registration, and await idles the looper
        // while it polls for that.
        Stub.await(activity::isFinishing);
    }

    @Test
    public void registersWithThePrintedCodeAndLogsIn() {
        register("13800000002", "secret");
        assertNotNull(SPUtil.getString(app, SPUtil.APPTOKEN, SPUtil.APPTOKEN_KEY));
        assertEquals("0", SPUtil.getString(app, SPUtil.PAY_STATUS, SPUtil.PAY_STATUS_KEY));
    }

    @Test
    public void loginWithAPaidStatusSendsItToTheServer() {
        register("13800000003", "secret");
        // The paid status is stored before a new activity opens, so the login that follows carries
        // it to the server.
        SPUtil.save(app, SPUtil.PAY_STATUS, SPUtil.PAY_STATUS_KEY, "1");
        activity = Robolectric.setupActivity(BindActivity.class);
        type(R.id.login_phone_edit, "13800000003");
        type(R.id.login_password_edit, "secret");
        click(R.id.login_click);
        Stub.await(activity::isFinishing);
        // Since the data was cleared, the first entry in the stub's users.json is the user
        // registered above.
        Map<?, ?> user = (Map<?, ?>) ((List<?>) OldStub.read("users.json")).get(0);
        assertEquals("1", user.get("is_vip"));
    }

    @Test
    public void getCodeCountsDownFrom120() {
        askCode("13800000004");
        // Waits for the first tick, which shows 119; the button stays unclickable while counting.
        Stub.await(() -> "119".equals(getCode().getText().toString()));
        assertFalse(getCode().isClickable());
        // One more second of virtual time brings the count to 118.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("118", getCode().getText().toString());
        // 125 s runs past the 120 s countdown, after which the button reads 获取验证码 again and takes
        // clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        assertEquals("获取验证码", getCode().getText().toString());
        assertTrue(getCode().isClickable());
    }
}
