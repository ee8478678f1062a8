/*
 * A template list screen for the 培训 category: it hands 培训 twice and the detail_card7 drawable to
 * CategoryActivity.
 */
package com.seltarel.ppt.activitys

import android.content.Context
import android.content.Intent
import com.seltarel.ppt.R

/**
 * 培训 PPT 模板列表
 */
class TrainActivity : CategoryActivity("培训", "培训", R.drawable.detail_card7) {

    companion object {
        /**
         * No flags are added, so the context should be an Activity.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, TrainActivity::class.java))
        }
    }
}
