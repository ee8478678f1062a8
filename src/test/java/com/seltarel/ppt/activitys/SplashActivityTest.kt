/*
 * Drives SplashActivity and GuidanceActivity under Robolectric against the Stub backend, steering
 * each launch through the backend config file and the stored preference keys. Each test first sets
 * the backend flags or the stored state. It then launches the splash, acts on the policy dialog
 * through dialogView, and reads where the splash went through wentOnTo, which waits for the splash
 * to finish before reading the started intent. The keys one/one_key, command/command_key and
 * FirstRun/First are what later launches read to decide whether to ask again and which screen
 * comes next.
 */
package com.seltarel.ppt.activitys

import android.content.Context
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.ppt.MainActivity
import com.seltarel.ppt.R
import com.seltarel.ppt.Stub
import com.seltarel.ppt.await
import com.seltarel.ppt.click
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** From launch to the main screen: the policy dialog, the config fetch, the ad stand-in, guidance. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun setUp() {
        Stub.start()
        Stub.reset()
    }

    /**
     * Writes backend/config.json; for example, config(true, false) writes
     * {"adSwitch":true,"paySwitch":false}. The folder is created first because Files.writeString
     * fails when the parent directory is missing.
     */
    private fun config(adSwitch: Boolean, paySwitch: Boolean) {
        Files.createDirectories(Stub.file("backend"))
        Files.writeString(Stub.file("backend/config.json"), """{"adSwitch":$adSwitch,"paySwitch":$paySwitch}""")
    }

    /** The screen the splash went on to, once it has finished. */
    private fun wentOnTo(splash: SplashActivity): String {
        await { splash.isFinishing }
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // start; component!! fails the test if the splash started an implicit intent.
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    private fun dialogView(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)

    @Test
    fun firstLaunchAsksAndAgreeingWithoutAdsLeadsThroughGuidanceToTheMainScreen() {
        config(adSwitch = false, paySwitch = true)
        val splash = Robolectric.setupActivity(SplashActivity::class.java)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("0", SPUtil.getString(splash, "one", "one_key"))
        // Its two links open the two texts.
        val links = (dialogView(R.id.content).text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        links[1].onClick(dialogView(R.id.content))
        // The second link starts a screen with id 0; because the default is -1, this shows the
        // extra was actually set.
        assertEquals(0, shadowOf(splash).nextStartedActivity.getIntExtra("id", -1))

        click(dialogView(R.id.ok_click))
        assertEquals("1", SPUtil.getString(splash, "one", "one_key"))
        assertEquals(GuidanceActivity::class.java.name, wentOnTo(splash))
        // paySwitch true ends up stored as command_key true.
        assertTrue(SPUtil.getBoolean(splash, "command", "command_key", false))

        val guidance = Robolectric.setupActivity(GuidanceActivity::class.java)
        assertEquals("0", SPUtil.getString(guidance, "pay_status", "pay_status_key"))
        val pager = guidance.findViewById<ViewPager>(R.id.mViewPager)
        assertEquals(3, pager.adapter!!.count)
        // The start button is pressed while the last of the three pages is showing.
        pager.currentItem = 2
        click(guidance.findViewById(R.id.btn_start))
        assertEquals(MainActivity::class.java.name, shadowOf(guidance).nextStartedActivity.component!!.className)
        assertTrue(guidance.isFinishing)
    }

    @Test
    fun withAdsOnTheAdStandInsErrorLetsTheAppGoOn() {
        config(adSwitch = true, paySwitch = false)
        val splash = Robolectric.setupActivity(SplashActivity::class.java)
        click(dialogView(R.id.ok_click))
        assertEquals(GuidanceActivity::class.java.name, wentOnTo(splash))
        // Because the default is true, this passes only if command_key was written as false,
        // matching paySwitch false.
        assertFalse(SPUtil.getBoolean(splash, "command", "command_key", true))
    }

    @Test
    fun disagreeingToastsAndGoesOnAndTheNextLaunchAsksAgain() {
        // No config is written here, so the splash runs without backend/config.json.
        val splash = Robolectric.setupActivity(SplashActivity::class.java)
        click(dialogView(R.id.no_click))
        assertEquals("您不同意用户协议与隐私政策，部分功能无法使用", ShadowToast.getTextOfLatestToast())
        assertEquals(GuidanceActivity::class.java.name, wentOnTo(splash))
        Robolectric.setupActivity(SplashActivity::class.java)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aLaterLaunchSkipsTheDialogAndGuidance() {
        config(adSwitch = false, paySwitch = false)
        val app = RuntimeEnvironment.getApplication()
        SPUtil.save(app, "one", "one_key", "1")
        // commit writes synchronously, so the flag is stored before the splash reads it; with
        // one_key at 1 and First false, the splash skips both the dialog and guidance.
        app.getSharedPreferences("FirstRun", Context.MODE_PRIVATE).edit().putBoolean("First", false).commit()
        val splash = Robolectric.setupActivity(SplashActivity::class.java)
        // Passes whether no dialog was created at all or the latest one is not showing.
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
        assertEquals(MainActivity::class.java.name, wentOnTo(splash))
    }
}
