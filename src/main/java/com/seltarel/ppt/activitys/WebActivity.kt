/*
 * Opens a page address in a WebView under a back title, both taken from the extras that
 * startActivity sets.
 */
package com.seltarel.ppt.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.seltarel.ppt.R
import com.seltarel.ppt.net.Api

/**
 * 在线文档页：标题栏下的 WebView 打开文档服务给出的地址
 */
class WebActivity : BaseActivity() {

    companion object {
        // Callers are on OkHttp threads: the screen is started from the main thread.
        fun startActivity(context: Context, url: String?, title: String?) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            // The screen starts only when the main thread runs the posted task, not during this
            // call.
            Handler(Looper.getMainLooper()).post { context.startActivity(intent) }
        }
    }

    override fun getLayoutId(): Int = R.layout.act_web_layout

    override fun getTitleView(): View? = findViewById(R.id.layout_title)

    override fun onApiCreate(): Api? = null

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        setStatusBar()
        // The title extra becomes the back title; it is null when the caller passed none.
        setBackTitle(intent.getStringExtra("title"))
        val webView = findViewById<WebView>(R.id.webView)
        // Scripts on the loaded pages run.
        webView.settings.javaScriptEnabled = true
        // Links open in this page, not in a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url"))
    }
}
