/*
 * Shows the 唯美 template list by handing its storage folder, heading and header card image to
 * CategoryActivity; startActivity opens it.
 */
package com.seltarel.ppt.activitys

import android.content.Context
import android.content.Intent
import com.seltarel.ppt.R

/**
 * 唯美 PPT 模板列表
 */
class AestheticismActivity : CategoryActivity("唯美", "唯美", R.drawable.detail_card6) {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AestheticismActivity::class.java))
        }
    }
}
