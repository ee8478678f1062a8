/*
 * Hands WXPayEntryActivity a PayResp with a chosen errCode, as the WeChat app would after a
 * payment. It then checks the toast, that the activity finishes, and the pay status saved under
 * SPUtil.PAY_STATUS. A success is expected to save "1" only when the stub's device_vip.json lists
 * this device's MathUtils.getBlueId. In that case statistics.json should receive a post_order with
 * that id and the statistics token, not the login token. A failure, or a success on an unlisted
 * device, is expected to leave "0".
 */
package com.seltarel.ppt.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.seltarel.lib_base.utils.SPUtil;
import com.seltarel.ppt.Stub;
import com.seltarel.ppt.net.OldStub;
import com.seltarel.ppt.utils.MathUtils;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // Each test starts from a reset stub, so data files from another test do not carry over.
        Stub.start();
        Stub.reset();
    }

    /** What the WeChat app hands the screen after a payment: only a test can. */
    private WXPayEntryActivity pay(int errCode) {
        // setupActivity runs the activity through create, start and resume before onResp is
        // delivered.
        WXPayEntryActivity activity = Robolectric.setupActivity(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        activity.onResp(resp);
        // Runs the work onResp posted to the main thread before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String payStatus() {
        return SPUtil.getString(app, SPUtil.PAY_STATUS, SPUtil.PAY_STATUS_KEY);
    }

    @Test
    public void paidOnAVipDeviceStoresPaidAndPostsTheOrderWithTheStatisticsToken() {
        // A login token is stored so the test can show the order carries a different token.
        SPUtil.save(app, SPUtil.APPTOKEN, SPUtil.APPTOKEN_KEY, "login-token");
        // Keys the VIP record by this device's own id, making it the listed device.
        OldStub.write("device_vip.json", "{\"" + MathUtils.getBlueId(app) + "\":[{\"vip_expired_at\":4095452713}]}");
        WXPayEntryActivity activity = pay(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The status is awaited because it is saved only after the stub answers.
        Stub.await(() -> "1".equals(payStatus()));
        // The file must exist before reading it, because OldStub.read throws UncheckedIOException
        // when the file is missing.
        Stub.await(() -> Files.exists(Stub.file("old/statistics.json")));
        Map<?, ?> order = (Map<?, ?>) ((List<?>) ((Map<?, ?>) OldStub.read("statistics.json")).get("post_order")).get(0);
        assertEquals(MathUtils.getBlueId(app), order.get("user_unique_id"));
        assertEquals("YOUR_STATS_TOKEN", order.get("token"));
    }

    @Test
    public void failedToastsAndADeviceTheStubDoesNotKnowStaysUnpaid() {
        WXPayEntryActivity activity = pay(-2);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Stub.await(() -> "0".equals(payStatus()));
    }

    @Test
    public void successOnADeviceTheStubDoesNotKnowStaysUnpaid() {
        pay(0);
        Stub.await(() -> "0".equals(payStatus()));
    }
}
