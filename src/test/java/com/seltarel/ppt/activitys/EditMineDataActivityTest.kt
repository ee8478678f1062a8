/*
 * Exercises EditMineDataActivity against ContrastBackend. A save without a token is refused with a
 * login toast. A save with a registered token stores the name, the introduction and a picked
 * avatar, and a reopened screen loads the stored values. With the server out of reach, saving
 * shows the network toast. The screen reads its token through SPUtil under apptoken and
 * apptoken_key, and the tests read results back with obtainUserInfo. The result of offline is
 * compared with an empty list of Throwable, so its block must finish with none recorded.
 */
package com.seltarel.ppt.activitys

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.ppt.R
import com.seltarel.ppt.Stub
import com.seltarel.ppt.await
import com.seltarel.ppt.click
import com.seltarel.ppt.offline
import com.velrinex.backend.ContrastBackend
import java.io.ByteArrayInputStream
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EditMineDataActivityTest {

    @Test
    fun savingNeedsALoginThenStoresNameIntroductionAndAvatar() {
        Stub.start()
        Stub.reset()
        val activity = Robolectric.setupActivity(EditMineDataActivity::class.java)
        // A null token stands for a logged-out user. The save must stop at the login toast and
        // leave the screen open.
        SPUtil.save(activity, "apptoken", "apptoken_key", null)
        activity.findViewById<EditText>(R.id.username_edit).setText("小明")
        activity.findViewById<EditText>(R.id.signature_edit).setText("爱做幻灯片")
        click(activity.findViewById(R.id.save_click))
        await { ShadowToast.getTextOfLatestToast() == "请先登录" }
        assertFalse(activity.isFinishing)

        val backend = ContrastBackend.getInstance(activity)
        // register's result carries the token in its data; the !! fails the test if registration
        // returned no data.
        val token = runBlocking { backend.register("13800000004", "pw", "device") }.data!!.token
        SPUtil.save(activity, "apptoken", "apptoken_key", token)
        // The user picks an image for the avatar.
        click(activity.findViewById(R.id.head_click))
        // head_click starts an ACTION_PICK for a result. The test answers it itself with a content
        // Uri whose stream the shadow content resolver serves.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val image = Uri.parse("content://media/external/images/1")
        // The -1 checks that a byte above 127 survives the upload and the read back unchanged.
        val bytes = byteArrayOf(1, 2, 3, -1)
        shadowOf(activity.contentResolver).registerInputStream(image, ByteArrayInputStream(bytes))
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))
        click(activity.findViewById(R.id.save_click))
        // Finishing marks a successful save; it is awaited because the save runs asynchronously.
        await { activity.isFinishing }

        val info = runBlocking { backend.obtainUserInfo(token) }.data!!
        assertEquals("小明", info.name)
        assertEquals("爱做幻灯片", info.introduction)
        // The stored avatar is a URL, and reading it must give exactly the picked bytes.
        assertArrayEquals(bytes, URL(info.avatar).readBytes())
    }

    @Test
    fun reopenedItShowsTheStoredValuesAndSavingANewNameKeepsTheIntroduction() {
        Stub.start()
        Stub.reset()
        val app = RuntimeEnvironment.getApplication()
        val backend = ContrastBackend.getInstance(app)
        val token = runBlocking { backend.register("13800000005", "pw", "device") }.data!!.token
        // The profile is stored before the screen opens, with null as the third argument. The
        // screen must therefore load it on start.
        runBlocking { backend.editUserInfo(token, "小明", null, "喜欢蓝色模板") }
        SPUtil.save(app, "apptoken", "apptoken_key", token)
        val activity = Robolectric.setupActivity(EditMineDataActivity::class.java)
        val name = activity.findViewById<EditText>(R.id.username_edit)
        // The fields fill after an asynchronous load, so the name is awaited before the
        // introduction is read.
        await { name.text.toString() == "小明" }
        assertEquals("喜欢蓝色模板", activity.findViewById<EditText>(R.id.signature_edit).text.toString())
        name.setText("小红")
        click(activity.findViewById(R.id.save_click))
        await { activity.isFinishing }

        val info = runBlocking { backend.obtainUserInfo(token) }.data!!
        assertEquals("小红", info.name)
        // Only the name was edited, so the introduction must come through the save unchanged.
        assertEquals("喜欢蓝色模板", info.introduction)
    }

    @Test
    fun withTheServerOutOfReachSavingSaysSo() {
        Stub.start()
        val app = RuntimeEnvironment.getApplication()
        // A non-empty token gets the save past the login check, so the toast that follows comes
        // from the network failure.
        SPUtil.save(app, "apptoken", "apptoken_key", "token")
        assertEquals(emptyList<Throwable>(), offline {
            val activity = Robolectric.setupActivity(EditMineDataActivity::class.java)
            click(activity.findViewById(R.id.save_click))
            await { ShadowToast.getTextOfLatestToast() == "网络异常，请稍候再试" }
            assertFalse(activity.isFinishing)
        })
    }
}
