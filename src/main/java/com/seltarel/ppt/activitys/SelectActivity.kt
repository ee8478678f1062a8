/*
 * This is the search entry screen. Six shortcut labels fill the search box with preset keywords,
 * and the search button sends the typed text to SelResultActivity and then closes this screen.
 */
package com.seltarel.ppt.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.seltarel.lib_base.utils.ToastUtil
import com.seltarel.ppt.R
import com.seltarel.ppt.net.Api

class SelectActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.act_select_layout

    override fun getTitleView(): View? = null

    override fun onApiCreate(): Api? = null

    override fun onBaseCreate(savedInstanceState: Bundle?) {

        // Sets up the immersive status bar before the clicks are wired.
        ImmersionBar.with(this).init()

        initClick()
    }

    private fun initClick() {

        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }

        // The shortcuts only set the field text; a tap on selClick is still needed to search.
        findViewById<TextView>(R.id.selTv1).setOnClickListener { findViewById<EditText>(R.id.selEdit).setText("中国") }
        findViewById<TextView>(R.id.selTv2).setOnClickListener { findViewById<EditText>(R.id.selEdit).setText("企业") }
        findViewById<TextView>(R.id.selTv3).setOnClickListener { findViewById<EditText>(R.id.selEdit).setText("商务_ppt") }
        findViewById<TextView>(R.id.selTv4).setOnClickListener { findViewById<EditText>(R.id.selEdit).setText("快闪") }
        findViewById<TextView>(R.id.selTv5).setOnClickListener { findViewById<EditText>(R.id.selEdit).setText("商务") }
        findViewById<TextView>(R.id.selTv6).setOnClickListener { findViewById<EditText>(R.id.selEdit).setText("总结") }

        findViewById<TextView>(R.id.selClick).setOnClickListener {

            val str = findViewById<EditText>(R.id.selEdit).text.toString()

            // isBlank rejects both empty and whitespace-only input, so the user sees a toast and
            // stays on this screen.
            if (str.isBlank()) {
                ToastUtil.showShort(mContext, "请输入要搜索的内容")
                return@setOnClickListener
            }

            // The text is passed untrimmed, so " abc" keeps its leading space in the storage
            // prefix.
            SelResultActivity.startActivity(mContext, str)

            // Closing here means that Back from the results skips this screen.
            finish()
        }
    }

    companion object {
        /**
         * Needs no extras; the keyword is entered on this screen.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SelectActivity::class.java))
        }
    }

}
