/*
 * Tests ContrastBackend against the stub's files under backend/. reports returns statistics.json's
 * list for one kind, optionally keeping only the entries with a given appId; a missing kind gives
 * an empty list. The first test shows that the config follows config.json. It also shows that each
 * new ContrastBackend reports "active" but reports "download" only while DOWNLOAD_STATISTICS is
 * unset. The second test covers calls that no screen makes: register, code binding, account
 * deletion, an Alipay order and a ContrastStatistics action.
 */
package com.velrinex.backend

import androidx.datastore.preferences.core.edit
import com.seltarel.ppt.Stub
import com.seltarel.ppt.await
import com.seltarel.ppt.stubData
import com.seltarel.ppt.stubMap
import com.velrinex.backend.entity.statistics.request.ActionType
import com.velrinex.backend.tools.PreferencesKeys
import com.velrinex.backend.tools.getDataStore
import com.velrinex.backend.tools.getProductsDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContrastBackendTest {

    /**
     * This is a getter, so each use reads the application of the running test rather than one kept
     * from an earlier test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Stub.start()
        Stub.reset()
    }

    private fun reports(kind: String, appId: String? = null) =
        (stubMap("backend/statistics.json")[kind] as List<*>?).orEmpty().filter { appId == null || (it as Map<*, *>)["appId"] == appId }

    @Test
    fun configFollowsTheDataFileAndTheDownloadIsReportedOnce() = runBlocking {
        val backend = ContrastBackend.getInstance(context)
        // The shared instance's own start has reported its download (now or in an earlier test).
        await { runBlocking { context.getDataStore().data.first()[PreferencesKeys.DOWNLOAD_STATISTICS] } == false }
        // Right after the reset there is no config.json, and paySwitch comes back true.
        assertTrue(backend.obtainAppConfig().data!!.paySwitch)
        // The folder is created first, because writeText does not create missing parent folders.
        Stub.file("backend").toFile().mkdirs()
        Stub.file("backend/config.json").toFile().writeText("""{"adSwitch":true,"paySwitch":false,"wechatAction":"open"}""")
        // Each obtainAppConfig call reflects the file as it is now, so the write above changes the
        // result.
        val config = backend.obtainAppConfig().data!!
        assertFalse(config.paySwitch)
        assertTrue(config.adSwitch)

        // A new installation: nothing reported yet.
        context.getDataStore().edit { it.remove(PreferencesKeys.DOWNLOAD_STATISTICS) }
        // Constructing a backend is enough to start its reports; appId "app" separates them from
        // the shared instance's reports.
        ContrastBackend(context, 1, "app", 1)
        await { reports("active", "app").size == 1 }
        assertEquals(1, reports("download", "app").size)
        // The config's wechatAction "open" is expected to be copied into WECHAT_PAY_ACTION.
        assertEquals("open", context.getDataStore().data.first()[PreferencesKeys.WECHAT_PAY_ACTION])
        assertEquals(3, getProductsDataStore(context).data.first().size)
        // A second construction adds another "active" report, but "download" stays at 1 because
        // the flag is now set.
        ContrastBackend(context, 1, "app", 1)
        await { reports("active", "app").size == 2 }
        assertEquals(1, reports("download", "app").size)
    }

    @Test
    fun callsNoScreenMakes() = runBlocking {
        val backend = ContrastBackend.getInstance(context)
        assertTrue(backend.register("13800000005", "pw", "device-1").success)

        assertTrue(backend.sendCode("13800000006").success)
        // The stub keeps each code in codes.json under its mobile number, so the test can read the
        // code sent.
        val code = stubMap("backend/codes.json")["13800000006"] as String
        // Appending "0" guarantees a wrong code, which gives the message "验证码错误".
        assertEquals("验证码错误", backend.bindMobile("13800000006", code + "0", "device-2").message)
        assertTrue(backend.bindMobile("13800000006", code, "device-2").success)
        // A successful bind stores the new device id as the user's uniquelyId.
        assertEquals("device-2", (stubMap("backend/users.json")["13800000006"] as Map<*, *>)["uniquelyId"])

        assertTrue(backend.deleteAccount("device-1").success)
        // After deleteAccount, logging in with the same credentials must fail.
        assertFalse(backend.login("13800000005", "pw", "device-1").success)

        assertTrue(backend.createOrderByAliPay(3, "device-2").data!!.orderInfo.isNotEmpty())
        val order = (stubData("backend/orders.json") as List<*>).single() as Map<*, *>
        // The stub's JSON numbers come back as Double, so productId is compared with 3.0; the new
        // order is unpaid.
        assertEquals(listOf("alipay", 3.0, false), listOf(order["channel"], order["productId"], order["paid"]))

        ContrastStatistics.action(ActionType.CLICK, "模板")
        await { reports("action").isNotEmpty() }
        // An action record holds only type and desc, with no appId, so it is read through reports
        // without a filter.
        assertEquals(mapOf("type" to "CLICK", "desc" to "模板"), reports("action").single())
    }
}
