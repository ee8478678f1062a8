/*
 * Fills and sends LoginActivity's login and register forms through send, then checks the toasts,
 * whether the activity finishes, the stored token, and the Stub backend's users.json. An empty
 * phone, an empty password and an unticked agreement each stop the send before anything is
 * registered. A registration stores a token that the backend's user entry also holds, and a later
 * login replaces both with a new token. Answers from the backend arrive later, so those tests wait
 * with await for the toast or the finish.
 */
package com.seltarel.ppt.activitys.login

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.ppt.R
import com.seltarel.ppt.Stub
import com.seltarel.ppt.await
import com.seltarel.ppt.click
import com.seltarel.ppt.offline
import com.seltarel.ppt.stubMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Stub.start()
        Stub.reset()
        // Marks the policy as agreed, the value SplashActivityTest sees stored after the user
        // agrees.
        SPUtil.save(context, "one", "one_key", "1")
    }

    /** Fills the login (tab 0) or register (tab 1) form and sends it. */
    private fun send(tab: Int, phone: String, password: String, checked: Boolean = true): LoginActivity {
        val activity = Robolectric.setupActivity(LoginActivity::class.java)
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
        // Tab 0 picks the login form's ids and tab 1 the register form's ids, in the order phone,
        // password, button.
        val form = if (tab == 0) listOf(R.id.loginPhoneEdit, R.id.loginPasswordEdit, R.id.loginClick)
        else listOf(R.id.registerPhoneEdit, R.id.registerPasswordEdit, R.id.registerClick)
        activity.findViewById<android.widget.EditText>(form[0]).setText(phone)
        activity.findViewById<android.widget.EditText>(form[1]).setText(password)
        activity.findViewById<android.widget.CheckBox>(R.id.check).isChecked = checked
        // Clearing earlier toasts makes getTextOfLatestToast report only what this send produced.
        ShadowToast.reset()
        click(activity.findViewById<View>(form[2]))
        return activity
    }

    @Test
    fun emptyPhoneEmptyPasswordAndUncheckedAgreementEachStop() {
        // Six sends in all: each of the three bad inputs on both tabs.
        for ((input, toast) in listOf(Triple("", "pw", true) to "请输入手机号", Triple("13800000001", "", true) to "请输入密码",
            Triple("13800000001", "pw", false) to "请阅读并同意用户协议")) {
            for (tab in 0..1) {
                val activity = send(tab, input.first, input.second, input.third)
                assertEquals(toast, ShadowToast.getTextOfLatestToast())
                assertFalse(activity.isFinishing)
            }
        }
        // An empty users map shows that none of the six attempts reached registration.
        assertEquals(emptyMap<String, Any?>(), stubMap("backend/users.json"))
    }

    @Test
    fun registerThenRegisterAgainThenLoginWithWrongAndRightPassword() {
        val registered = send(1, "13800000002", "secret")
        await { registered.isFinishing }
        val token = SPUtil.getString(context, "apptoken", "apptoken_key")
        assertEquals(token, (stubMap("backend/users.json")["13800000002"] as Map<*, *>)["token"])

        send(1, "13800000002", "other")
        await { ShadowToast.getTextOfLatestToast() == "该手机号已注册" }

        val wrong = send(0, "13800000002", "wrong")
        await { ShadowToast.getTextOfLatestToast() == "密码错误" }
        assertFalse(wrong.isFinishing)

        val login = send(0, "13800000002", "secret")
        await { login.isFinishing && SPUtil.getString(context, "pay_status", "pay_status_key") == "0" }
        val newToken = SPUtil.getString(context, "apptoken", "apptoken_key")
        // Logging in again issues a token that differs from the one the registration stored, and
        // the backend entry holds the new one.
        assertFalse(newToken == token)
        assertEquals(newToken, (stubMap("backend/users.json")["13800000002"] as Map<*, *>)["token"])
    }

    @Test
    fun withTheServerOutOfReachLoginAndRegisterSaySoAndStay() {
        // offline is expected to return an empty list of throwables while both tabs show the
        // network error and stay open.
        assertEquals(emptyList<Throwable>(), offline {
            for (tab in 0..1) {
                val activity = send(tab, "13800000003", "pw")
                await { ShadowToast.getTextOfLatestToast() == "网络异常，请稍候再试" }
                assertFalse(activity.isFinishing)
            }
        })
    }
}
