/*
 * Writes two products into the stub's backend/products.json, opens PayActivity and checks the
 * listed rows, then pays for the second product. No payment app is installed, so a toast refuses
 * the payment. An order for product 8 is still recorded for this device's getBlueId, with its
 * channel and paid set to false. Afterwards pay_status stays 0 and the backend reports no VIP.
 */
package com.seltarel.ppt.activitys

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.ppt.R
import com.seltarel.ppt.Stub
import com.seltarel.ppt.await
import com.seltarel.ppt.click
import com.seltarel.ppt.stubData
import com.seltarel.ppt.utils.MathUtils
import com.velrinex.backend.ContrastBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PayActivityTest {

    @Test
    fun listsTheProductsAndOrdersTheChosenOneUnpaid() {
        Stub.start()
        Stub.reset()
        // The backend folder may not exist after reset, and writeText needs it to exist.
        Stub.file("backend").toFile().mkdirs()
        Stub.file("backend/products.json").toFile().writeText("""[{"id":7,"name":"季度会员","price":"9.9"},{"id":8,"name":"年度会员","price":"29.9"}]""")
        val activity = Robolectric.setupActivity(PayActivity::class.java)
        SPUtil.save(activity, "pay_status", "pay_status_key", "0")
        val list = activity.findViewById<RecyclerView>(R.id.product_recycler)
        // childCount counts the attached rows, so waiting for 2 means both products are bound.
        await { list.childCount == 2 }
        assertEquals("年度会员", list.getChildAt(1).findViewById<TextView>(R.id.item_name).text.toString())
        // The price string is shown with a ¥ prefix, so 29.9 becomes ¥29.9.
        assertEquals("¥29.9", list.getChildAt(1).findViewById<TextView>(R.id.item_price).text.toString())

        click(list.getChildAt(1))
        click(activity.findViewById(R.id.pay_click))
        // No WeChat app here: the order stays unpaid.
        await { ShadowToast.getTextOfLatestToast() == "请先安装微信" }
        val order = (stubData("backend/orders.json") as List<*>).single() as Map<*, *>
        // JSON numbers are read back as Double, so product id 8 compares as 8.0.
        assertEquals(8.0, order["productId"])
        assertEquals("wechat", order["channel"])
        assertEquals(false, order["paid"])
        assertEquals(MathUtils.getBlueId(activity), order["uniquelyId"])
        // A failed payment leaves both the local pay status and the backend's VIP flag unchanged.
        assertEquals("0", SPUtil.getString(activity, "pay_status", "pay_status_key"))
        assertFalse(runBlocking { ContrastBackend.getInstance(activity).obtainVipStatus(MathUtils.getBlueId(activity)) }.data!!.isVip)
    }
}
