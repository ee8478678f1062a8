/*
 * Drives ForgetActivity's password reset against ContrastBackend. Requesting a code starts a
 * countdown on the button, and a wrong code is refused. The right code changes the password, after
 * which only the new password logs in. The test reads the sent code from the stub's
 * backend/codes.json, keyed by phone, so it knows the right value. The second test runs both
 * actions inside offline and expects the network toast each time, with the screen still open.
 */
package com.seltarel.ppt.activitys

import android.widget.EditText
import android.widget.TextView
import com.seltarel.ppt.R
import com.seltarel.ppt.Stub
import com.seltarel.ppt.await
import com.seltarel.ppt.click
import com.seltarel.ppt.offline
import com.seltarel.ppt.stubMap
import com.velrinex.backend.ContrastBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ForgetActivityTest {

    @Test
    fun codeRequestedWrongCodeRefusedRightCodeChangesPassword() {
        Stub.start()
        Stub.reset()
        val activity = Robolectric.setupActivity(ForgetActivity::class.java)
        val backend = ContrastBackend.getInstance(activity)
        // The account must exist for a code to be sent and a password to be changed.
        assertTrue(runBlocking { backend.register("13800000003", "old", "device") }.success)

        activity.findViewById<EditText>(R.id.phone_edit).setText("13800000003")
        click(activity.findViewById(R.id.get_code_click))
        await { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        // Once the send toast is out, the button text shows the countdown, read here as 59.
        assertEquals("59", activity.findViewById<TextView>(R.id.get_code_click).text.toString())
        val code = stubMap("backend/codes.json")["13800000003"] as String

        activity.findViewById<EditText>(R.id.password_edit).setText("new")
        // Appending a digit gives a code one character longer than the real one, so it cannot
        // match whatever the code was.
        activity.findViewById<EditText>(R.id.code_edit).setText(code + "0")
        click(activity.findViewById(R.id.push_click))
        await { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(activity.isFinishing)

        activity.findViewById<EditText>(R.id.code_edit).setText(code)
        click(activity.findViewById(R.id.push_click))
        await { activity.isFinishing }
        assertEquals("密码已修改", ShadowToast.getTextOfLatestToast())
        // The old password must stop working, not merely the new one start working.
        assertFalse(runBlocking { backend.login("13800000003", "old", "device") }.success)
        assertTrue(runBlocking { backend.login("13800000003", "new", "device") }.success)
    }

    @Test
    fun withTheServerOutOfReachTheCodeAndTheChangeSaySo() {
        Stub.start()
        val activity = Robolectric.setupActivity(ForgetActivity::class.java)
        assertEquals(emptyList<Throwable>(), offline {
            activity.findViewById<EditText>(R.id.phone_edit).setText("13800000003")
            click(activity.findViewById(R.id.get_code_click))
            await { ShadowToast.getTextOfLatestToast() == "网络异常，请稍候再试" }
            // Clearing the toasts makes the next await wait for a fresh network toast, not the one
            // left over from the code request.
            ShadowToast.reset()
            activity.findViewById<EditText>(R.id.code_edit).setText("1234")
            activity.findViewById<EditText>(R.id.password_edit).setText("new")
            click(activity.findViewById(R.id.push_click))
            await { ShadowToast.getTextOfLatestToast() == "网络异常，请稍候再试" }
            assertFalse(activity.isFinishing)
        })
    }
}
