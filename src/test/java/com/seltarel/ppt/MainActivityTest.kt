/*
 * Robolectric tests of the main screen against the stub server: which tab fragment is visible, the
 * gates on the mine tab, the back-to-exit timing and the mine tab's buttons. The mine tab first
 * needs the "one" agreement flag in SPUtil and then a stored token. Each test starts the stub and
 * clears its data, so users registered by logIn do not carry over. Network answers come on other
 * threads, so the tests idle the main looper or poll with await before they assert.
 */
package com.seltarel.ppt

import android.content.Intent
import android.view.KeyEvent
import android.widget.RadioButton
import android.widget.TextView
import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.ppt.activitys.VersionActivity
import com.seltarel.ppt.activitys.login.LoginActivity
import com.seltarel.ppt.fragments.HomeFragment
import com.seltarel.ppt.fragments.MineFragment
import com.seltarel.ppt.utils.evebus.MessageWrap
import com.velrinex.backend.ContrastBackend
import java.io.File
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.shadows.ShadowToast

/** The main screen's two tabs and the mine tab's actions. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // After the first start in this JVM the port is already taken, so start leaves the running
        // server in place; reset then empties its data.
        Stub.start()
        Stub.reset()
    }

    /**
     * Only visible fragments are listed, so a detached tab fragment left in the manager does not
     * count.
     */
    private fun shown(main: MainActivity) =
        main.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass }

    /** A registered user logged in, with the agreement given. */
    private fun logIn(): String {
        // The "one" flag is the agreement; without it the mine tab refuses and shows a toast.
        SPUtil.save(app, "one", "one_key", "1")
        // Registers through the backend client on the stub and blocks until it answers; data!!
        // fails the test when no data came back.
        val token = runBlocking { ContrastBackend.getInstance(app).register("13900000001", "pw", "device") }.data!!.token
        // A stored token is what the app reads as being logged in.
        SPUtil.save(app, "apptoken", "apptoken_key", token)
        return token
    }

    private fun mineTab(): MainActivity {
        val main = Robolectric.setupActivity(MainActivity::class.java)
        // The click only queues the fragment switch, and idling the main looper runs it before
        // callers look.
        main.findViewById<RadioButton>(R.id.mineRb).performClick()
        shadowOf(main.mainLooper).idle()
        return main
    }

    @Test
    fun theMineTabNeedsTheAgreementAndALogin() {
        val main = Robolectric.setupActivity(MainActivity::class.java)
        assertEquals(listOf(HomeFragment::class.java), shown(main))
        main.findViewById<RadioButton>(R.id.mineRb).performClick()
        shadowOf(main.mainLooper).idle()
        assertEquals("您没有同意用户协议，功能暂时无法使用..", ShadowToast.getTextOfLatestToast())
        // The refusal also puts the check back on the home button, so the selected tab and the
        // shown fragment stay in step.
        assertTrue(main.findViewById<RadioButton>(R.id.homeRb).isChecked)
        assertEquals(listOf(HomeFragment::class.java), shown(main))

        // With the agreement but no token, the tap starts LoginActivity and the home tab stays
        // shown.
        SPUtil.save(app, "one", "one_key", "1")
        main.findViewById<RadioButton>(R.id.mineRb).performClick()
        shadowOf(main.mainLooper).idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals(listOf(HomeFragment::class.java), shown(main))
    }

    @Test
    fun withALoginTheMineTabShowsTheProfileAndLocationReturnsHome() {
        // The profile is saved on the server before the screen opens, so the tab's fetch finds it.
        runBlocking { ContrastBackend.getInstance(app).editUserInfo(logIn(), "小红", null, "每天一页") }
        val main = mineTab()
        assertEquals(listOf(MineFragment::class.java), shown(main))
        // The profile arrives off the main thread, so this polls until the name appears.
        await { main.findViewById<TextView>(R.id.mineNameTv).text == "小红" }
        assertEquals("每天一页", main.findViewById<TextView>(R.id.signatureTv).text)

        // The tab's view gone before the profile comes: nothing is shown and nothing breaks.
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment }
        main.supportFragmentManager.beginTransaction().detach(mine).commitNow()
        main.supportFragmentManager.beginTransaction().attach(mine).commitNow()
        main.supportFragmentManager.beginTransaction().detach(mine).commitNow()
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // Crashes on this thread during the wait are collected instead of ending the test, and the
        // old handler is restored before the check that none came.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        // Half a second lets a pending answer arrive; the idle then runs its callback while the
        // fragment has no view.
        Thread.sleep(500)
        shadowOf(main.mainLooper).idle()
        Thread.currentThread().uncaughtExceptionHandler = handler
        assertEquals(emptyList<Throwable>(), crashes)
        main.supportFragmentManager.beginTransaction().attach(mine).commitNow()

        // A "location" message on the default EventBus makes the main screen switch back to the
        // home tab.
        EventBus.getDefault().post(MessageWrap.getInstance("location"))
        shadowOf(main.mainLooper).idle()
        assertTrue(main.findViewById<RadioButton>(R.id.homeRb).isChecked)
        assertEquals(listOf(HomeFragment::class.java), shown(main))
    }

    @Test
    fun withTheServerOutOfReachTheMineTabOpensAsItIs() {
        logIn()
        // offline stops the stub and collects uncaught crashes, so an empty list means the tab
        // opened while the fetch failed.
        assertEquals(emptyList<Throwable>(), offline {
            assertEquals(listOf(MineFragment::class.java), shown(mineTab()))
            Thread.sleep(500)
            shadowOf(android.os.Looper.getMainLooper()).idle()
        })
    }

    @Test
    fun aRecreatedMainScreenShowsItsOneHomeTab() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().recreate()
        // Exactly one HomeFragment after recreate means restoring the saved state and setting the
        // screen up again did not both add one.
        assertEquals(1, screen.get().supportFragmentManager.fragments.count { it is HomeFragment })
        assertEquals(listOf(HomeFragment::class.java), shown(screen.get()))
    }

    @Test
    fun backOnceToastsAndTwiceWithinThreeSecondsExits() {
        val main = Robolectric.setupActivity(MainActivity::class.java)
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // A first back press only shows a toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // After three seconds the next press counts as a first press again; the press right after
        // it finishes the screen.
        shadowOf(main.mainLooper).idleFor(java.time.Duration.ofSeconds(3))
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }

    @Test
    fun theMineTabsActions() {
        SPUtil.save(app, "command", "command_key", true)
        logIn()
        val main = mineTab()
        // With the command flag on and a user logged in, the vip entry is expected to be hidden.
        assertEquals(android.view.View.GONE, main.findViewById<TextView>(R.id.vipClick).visibility)

        click(main.findViewById(R.id.aboutUsClick))
        // The started intent is run as a real VersionActivity so the version text it shows can be
        // read.
        val about = Robolectric.buildActivity(VersionActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("版本 1.6.2", about.findViewById<TextView>(R.id.version_tv).text)

        click(main.findViewById(R.id.encourageClick))
        val rate = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("market://details?id=com.seltarel.ppt", rate.dataString)

        // A file in the cache directory must be gone after the clear button is clicked.
        val cached = File(app.cacheDir, "old.tmp").apply { writeText("x") }
        click(main.findViewById(R.id.clearClick))
        assertFalse(cached.exists())
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast())

        // A paid status is set first so the test can see that logging out resets it to "0".
        SPUtil.save(app, "pay_status", "pay_status_key", "1")
        click(main.findViewById(R.id.outClick))
        assertNull(SPUtil.getString(app, "apptoken", "apptoken_key"))
        assertEquals("0", SPUtil.getString(app, "pay_status", "pay_status_key"))
        // Logging out removes the token, finishes this screen and starts a new MainActivity.
        assertTrue(main.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
