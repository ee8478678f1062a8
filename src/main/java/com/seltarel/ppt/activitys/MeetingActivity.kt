/*
 * A CategoryActivity for 会议, passing that word twice and the detail_card4 image.
 */
package com.seltarel.ppt.activitys

import android.content.Context
import android.content.Intent
import com.seltarel.ppt.R

/**
 * 会议 PPT 模板列表
 */
class MeetingActivity : CategoryActivity("会议", "会议", R.drawable.detail_card4) {

    companion object {
        /**
         * Takes an Activity context, since the Intent sets no new-task flag.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, MeetingActivity::class.java))
        }
    }
}
