/*
 * Sends every Api request to the older stub backend in one ordered run. call hands each request a
 * callback, waits until either data or an error message arrives, and returns the data cast to the
 * type the caller expects. The order matters: the token from each login is saved before the calls
 * that follow, and the user id from checkCode later keys the collections file. OldStub seeds 11
 * courses and the data files, reads back the orders and statistics the stub records, and captures
 * the SMS codes it prints.
 */
package com.seltarel.ppt.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.seltarel.lib_base.funinterfaces.IBaseRequestImp;
import com.seltarel.lib_base.net.BaseBack;
import com.seltarel.lib_base.utils.SPUtil;
import com.seltarel.ppt.Stub;
import com.seltarel.ppt.beans.CollectBean;
import com.seltarel.ppt.beans.CommunityBean;
import com.seltarel.ppt.beans.LoginBean;
import com.seltarel.ppt.beans.MineDataBean;
import com.seltarel.ppt.beans.ObjectBean;
import com.seltarel.ppt.beans.PlayBean;
import com.seltarel.ppt.beans.PlayDetailBean;
import com.seltarel.ppt.beans.SwitchBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private static final String MOBILE = "13800000001";
    private final Context app = RuntimeEnvironment.getApplication();
    private final Api api = new Api(app);
    /**
     * Holds the message of the latest failed call; success leaves it null.
     */
    private String error;

    /** Sends one request and waits for its data; a failure leaves its message in error. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T> T call(Consumer<IBaseRequestImp> request) {
        // A one-element array lets the anonymous callback store the answer from inside it.
        Object[] answer = new Object[1];
        // Cleared first, so an error from an earlier call is not mistaken for this call's answer.
        error = null;
        request.accept(new IBaseRequestImp() {
            @Override
            public void onRequestSuccess(Object t) {
                answer[0] = t;
            }

            @Override
            public void onRequestError(int code, String msg) {
                error = msg;
            }
        });
        // Waits for either outcome; on error, answer[0] stays null and call returns null.
        Stub.await(() -> answer[0] != null || error != null);
        // The cast is unchecked, so a wrong type only fails where the caller uses the result.
        return (T) answer[0];
    }

    private String isVip() {
        // mineData takes only the callback, so the method reference fits the Consumer directly.
        MineDataBean mine = call(api::mineData);
        return mine.getUser_info().getIs_vip();
    }

    private List<?> recorded(String file, String kind) {
        Object data = OldStub.read(file);
        // A null kind means the file holds a list. Otherwise the file is an object of lists and
        // kind picks one, as with "post_order" in statistics.json.
        return (List<?>) (kind == null ? data : ((Map<?, ?>) data).get(kind));
    }

    @Test
    public void everyCallReachesItsEndpointAndGetsItsData() throws Exception {
        Stub.start();
        Stub.reset();
        OldStub.courses(11);
        OldStub.write("params.json", "{\"YOUR_APP_ID\":\"1\"}");
        // device_vip.json gives an expiry only for "paid-device"; "d1", used below, has no entry.
        OldStub.write("device_vip.json", "{\"paid-device\":[{\"vip_expired_at\":4095452713}]}");

        // accounts: register with the printed code, a wrong password, login, profile, VIP
        String code = OldStub.smsCode(() -> call(cb -> api.sendCode(MOBILE, 1, cb)));
        // sendCode is called with 1 before registering and with 2 before the password-reset check.
        assertEquals("注册成功", ((BaseBack) call(cb -> api.toRegister(MOBILE, code, "pw1", cb))).getMsg());
        // A wrong password gives no data: the message lands in error and is also shown as a toast.
        call(cb -> api.toLogin(MOBILE, "wrong", cb));
        assertEquals("密码错误", error);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        LoginBean login = call(cb -> api.toLogin(MOBILE, "pw1", cb));
        // The token is saved where the following requests are expected to find it.
        SPUtil.save(app, SPUtil.APPTOKEN, SPUtil.APPTOKEN_KEY, login.getAccess_token());
        TreeMap<String, Object> profile = new TreeMap<>();
        profile.put("nickname", "小明");
        call(cb -> api.editMineData(profile, cb));
        assertEquals("小明", ((MineDataBean) call(api::mineData)).getUser_info().getNickname());
        // The VIP flag starts at "0"; setVip("1") raises it and setLoginVip("0") lowers it again,
        // as the next checks show.
        assertEquals("0", isVip());
        call(cb -> api.setVip("1", cb));
        assertEquals("1", isVip());
        call(cb -> api.setLoginVip("0", cb));
        assertEquals("0", isVip());

        // forgotten password: the code checked, then the new password logs in
        String reset = OldStub.smsCode(() -> call(cb -> api.sendCode(MOBILE, 2, cb)));
        // checkCode answers with the user id that forgetPassWord needs and that later keys
        // collects.json.
        ObjectBean checked = call(cb -> api.checkCode(MOBILE, reset, cb));
        String userId = checked.getUser_id();
        call(cb -> api.forgetPassWord(userId, "pw2", cb));
        login = call(cb -> api.toLogin(MOBILE, "pw2", cb));
        // The login with the new password gives a new token, which replaces the old one for the
        // remaining calls.
        SPUtil.save(app, SPUtil.APPTOKEN, SPUtil.APPTOKEN_KEY, login.getAccess_token());

        // courses, comments, collections, the switch
        assertEquals(10, this.<PlayBean>call(cb -> api.playList(1, cb)).getData().size());
        // With 11 courses and 10 on page 1, page 2 starts with course 11, so its name is "课程 11".
        assertEquals("课程 11", this.<PlayBean>call(cb -> api.playList(2, cb)).getData().get(0).getName());
        assertEquals("第 3 课", this.<PlayDetailBean>call(cb -> api.playDetail("3", cb)).getInfo());
        call(cb -> api.pushComment("3", "讲得好", cb));
        List<CommunityBean.DataBean> comments = call(cb -> api.commentList("3", 1, cb));
        // The newest comment comes first, and it carries the nickname set by editMineData above.
        assertEquals("讲得好", comments.get(0).getContent());
        assertEquals("小明", comments.get(0).getNickname());
        // Marks course 2 as collected by this user id, so collectData's first item has id 2.
        OldStub.write("collects.json", "{\"" + userId + "\":[2]}");
        assertEquals(2, this.<CollectBean>call(cb -> api.collectData(1, cb)).getData().get(0).getId());
        assertEquals("1", this.<SwitchBean>call(api::bgSwitch).getValue());

        // orders recorded unpaid; the device VIP only where the file says so; statistics recorded
        call(cb -> api.setWxPay("d1", "29.9", "huawei", cb));
        call(cb -> api.setZfbPay("d1", "29.9", "huawei", cb));
        call(cb -> api.setNotLoginVip("d1", "29.9", "huawei", cb));
        // orders.json is a plain list; each of the three payment calls adds one order, and none is
        // marked paid.
        List<?> orders = recorded("orders.json", null);
        assertEquals(3, orders.size());
        for (Object order : orders) {
            assertEquals("0", ((Map<?, ?>) order).get("pay_status"));
        }
        // getAllVip's data contains the stored expiry for a listed device and is an empty string
        // for an unlisted one.
        assertTrue(((BaseBack) call(cb -> api.getAllVip("paid-device", cb))).getData().contains("4095452713"));
        assertEquals("", ((BaseBack) call(cb -> api.getAllVip("d1", cb))).getData());
        call(cb -> api.statisticsOrder("d1", "com.seltarel.ppt", "29.9", "huawei", "wxPay", cb));
        call(cb -> api.downLoadStatistics("d1", "com.seltarel.ppt", "huawei", cb));
        assertEquals("wxPay", ((Map<?, ?>) recorded("statistics.json", "post_order").get(0)).get("payment"));
        assertEquals(1, recorded("statistics.json", "download_statistics").size());

        // upload stores the image; download writes it back
        File image = new File(app.getCacheDir(), "head.png");
        // The bytes include a zero and 0xff, so any change made on the way up or down would show
        // in the exact comparisons below.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 13, 10, (byte) 0xff};
        Files.write(image.toPath(), bytes);
        List<String> paths = call(cb -> api.upload(image.getPath(), cb));
        // upload answers with paths relative to the stub's old/ folder, where the file is stored
        // byte for byte.
        assertArrayEquals(bytes, Files.readAllBytes(Stub.file("old/" + paths.get(0))));
        // The file is fetched from IMG_HOST plus the returned path and written to
        // files/img/copy.png, and the callback receives that File.
        File copy = call(cb -> api.download(Urls.IMG_HOST + paths.get(0), app.getFilesDir() + "/img", "copy.png", cb));
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }
}
