/*
 * A CategoryActivity for 党建, passing that word twice and the detail_card5 image.
 */
package com.seltarel.ppt.activitys

import android.content.Context
import android.content.Intent
import com.seltarel.ppt.R

/**
 * 党建 PPT 模板列表
 */
class PartyBuildingActivity : CategoryActivity("党建", "党建", R.drawable.detail_card5) {

    companion object {
        /**
         * Takes an Activity context, since the Intent sets no new-task flag.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, PartyBuildingActivity::class.java))
        }
    }
}
