/*
 * Runs the launch screen: it asks for consent to the user agreement and privacy policy, then
 * fetches the app config, shows a splash ad or skips it, and finally opens the next screen. The
 * consent state lives in SPUtil under "one"/"one_key", where "0" means not yet agreed and "1"
 * means agreed. initView checks that state and either shows the dialog or calls initAd directly.
 * Every exit path, whether refusal, ad error, timeout, skip or countdown end, funnels into
 * skipActivity, which chooses between the guide and the main screen and then finishes this
 * activity.
 */
package com.seltarel.ppt.activitys

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.apkfuns.logutils.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.velrinex.backend.ContrastBackend
import com.gyf.immersionbar.ImmersionBar
import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.lib_base.utils.ToastUtil
import com.seltarel.ppt.MainActivity
import com.seltarel.ppt.R
import com.seltarel.ppt.net.Api
import com.seltarel.ppt.utils.TTAdManagerHolder
import com.seltarel.ppt.utils.dialog.PopUpDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {

    /**
     * Ad slot code id passed to AdSlot.Builder in loadSplashAd.
     */
    private val mCodeId = "887600003"

    private lateinit var dialog: Dialog

    /**
     * The span offsets in initView depend on this text: 《用户协议》 occupies indices 8 to 13 and 《隐私政策》
     * occupies 15 to 20. Rewording the text before those titles shifts them and breaks the
     * clickable ranges.
     */
    private val content =
        "请您先阅读并知悉《用户协议》与《隐私政策》，（以下简称“本协议”），确保您充分理解本协议中各条款，我们将严格的保护您的信息安全。如您未满18周岁，请您在法定监护人陪同下仔细阅读并充分理解本协议，并征得法定监护人的同意后使用该产品。请您审慎阅读并选择接受或不接受本协议。点击“同意”即表示您已阅读并同意所有条款,可以继续使用我们的产品与服务。"

    /**
     * Reads a separate "FirstRun" preferences file, where a missing "First" key counts as true. On
     * the first call the flag is cleared and the guide opens; on every later call MainActivity
     * opens. Each call then finishes this activity, so it must run last on any exit path.
     */
    fun skipActivity() {
        val shared = getSharedPreferences("FirstRun", Context.MODE_PRIVATE)
        if (shared.getBoolean("First", true)) {
            shared.edit().putBoolean("First", false).apply()
            GuidanceActivity.startActivity(mContext)
        } else {
            MainActivity.startActivity(mContext)
        }
        finish()
    }

    /**
     * @func   Activity create 操作
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        initView()
    }

    /**
     * 初始化View
     */
    private fun initView() {
        // Built before the consent check below, so the dialog field is always initialized by the
        // time onDestroy dismisses it.
        dialog = PopUpDialog.btmWrapLog(mContext, R.layout.popup_policy, Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(false)
        // Refusing does not record anything. The stored value stays "0", so the dialog appears
        // again on the next launch, while this launch continues to the next screen without ads or
        // config.
        dialog.findViewById<TextView>(R.id.no_click).setOnClickListener {
            findViewById<FrameLayout>(R.id.splashContainer).visibility = View.GONE
            ToastUtil.showShort(mContext, "您不同意用户协议与隐私政策，部分功能无法使用")
            dialog.cancel()
            skipActivity()
        }
        dialog.findViewById<TextView>(R.id.ok_click).setOnClickListener {
            // Writing "1" makes later launches skip the dialog and go straight to initAd.
            SPUtil.save(mContext, "one", "one_key", "1")
            dialog.cancel()
            initAd()
        }
        var builder = SpannableStringBuilder()
        builder.append(content)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.startActivity(mContext, 1)
            }
        }
        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.startActivity(mContext, 0)
            }
        }
        // End offsets are exclusive, so 8..14 covers 《用户协议》 and opens PrivacyActivity with 1,
        // while 15..21 covers 《隐私政策》 and opens it with 0.
        builder.setSpan(clickableSpan, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(clickableSpan1, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        var tvTwo = dialog.findViewById<TextView>(R.id.content) as TextView
        tvTwo.text = builder
        val fgs = ForegroundColorSpan(Color.parseColor("#0000FF"))
        builder.setSpan(fgs, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(fgs, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod, the TextView does not route taps to the ClickableSpans, and
        // the links would not react.
        tvTwo.movementMethod = LinkMovementMethod.getInstance()
        tvTwo.text = builder
        val one = SPUtil.getString(mContext, "one", "one_key")
        // A blank value means a first launch. Storing "0" here makes the next branch treat it the
        // same way as an earlier launch where the user never agreed.
        if (one.isNullOrBlank()) {
            SPUtil.save(mContext, "one", "one_key", "0")
            dialog.show()
        } else {
            if ("0" == one) {
                dialog.show()
            } else {
                dialog.dismiss()
                initAd()
            }
        }
    }

    private fun initAd() {
        // The config request runs on the IO dispatcher after a fixed 2000 ms pause. Being tied to
        // lifecycleScope, it is cancelled if the activity is destroyed during the wait.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(2000)
            val bean = ContrastBackend.getInstance(mContext).obtainAppConfig()
            // paySwitch is persisted under "command"/"command_key" for other screens to read; it
            // is saved before the ad decision, whatever the outcome.
            SPUtil.save(mContext, "command", "command_key", bean.data?.paySwitch)
            // Switches back to the main thread, because findViewById, visibility changes and
            // starting activities must happen there.
            lifecycleScope.launch(Dispatchers.Main) {
                if (bean.data?.adSwitch!!) loadSplashAd()
                else {//不需要广告
                    findViewById<FrameLayout>(R.id.splashContainer).visibility = View.GONE
                    skipActivity()
                }
            }
        }
    }

    /**
     * @func   加载广告
     */
    fun loadSplashAd() {
        //step2:创建TTAdNative对象,创建广告请求参数AdSlot,具体参数含义参考文档
        var mTTAdNative: TTAdNative? = null
        //step3:使用TTAdNative创建广告加载器
        TTAdManagerHolder.init(this)
        // The ad manager is initialized right before each createAdNative call, so this path does
        // not depend on earlier setup elsewhere.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this)
        val adSlot = AdSlot.Builder()
            .setCodeId(mCodeId) //广告id
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .build()

        // The trailing 3000 is the load timeout in milliseconds; if the SDK gives up, onTimeout
        // fires and leads to skipActivity.
        mTTAdNative!!.loadSplashAd(adSlot, object :
            TTAdNative.SplashAdListener {
            override fun onError(code: Int, message: String) {
                LogUtils.e(message)
                skipActivity()
            }

            override fun onTimeout() {
                LogUtils.e("超时")
                skipActivity()
            }

            override fun onSplashAdLoad(ad: TTSplashAd) {
                //获取SplashView
                val view: View = ad.splashView
                // The ad view is only attached while the container exists and the activity is not
                // finishing. Otherwise navigation proceeds at once, but the interaction listener
                // below is still registered.
                if (findViewById<View>(R.id.splashContainer) != null && !isFinishing) {
                    findViewById<FrameLayout>(R.id.splashContainer)?.removeAllViews()
                    //把SplashView 添加到ViewGroup中
                    findViewById<FrameLayout>(R.id.splashContainer)?.addView(view)
                } else {
                    skipActivity()
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(object :
                    TTSplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {
                        LogUtils.e("开屏广告点击")
                        // The download listener is attached only for download-type ads, and only
                        // when the ad is clicked; its callbacks just log progress.
                        if (ad.interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                            ad.setDownloadListener(object :
                                TTAppDownloadListener {
                                // Keeps the "downloading" message to a single log line, even
                                // though onDownloadActive fires repeatedly as bytes arrive.
                                var hasShow = false
                                override fun onIdle() {}
                                override fun onDownloadActive(
                                    totalBytes: Long,
                                    currBytes: Long,
                                    fileName: String,
                                    appName: String
                                ) {
                                    if (!hasShow) {
                                        LogUtils.e("下载中...")
                                        hasShow = true
                                    }
                                }

                                override fun onDownloadPaused(
                                    totalBytes: Long,
                                    currBytes: Long,
                                    fileName: String,
                                    appName: String
                                ) {
                                    LogUtils.e("下载暂停...")
                                }

                                override fun onDownloadFailed(
                                    totalBytes: Long,
                                    currBytes: Long,
                                    fileName: String,
                                    appName: String
                                ) {
                                    LogUtils.e("下载失败...")
                                }

                                override fun onDownloadFinished(
                                    totalBytes: Long,
                                    fileName: String,
                                    appName: String
                                ) {
                                    LogUtils.e("下载完成...")
                                }

                                override fun onInstalled(fileName: String, appName: String) {
                                    LogUtils.e("安装完成...")
                                }
                            })
                        }
                    }

                    override fun onAdShow(view: View, type: Int) {
                        LogUtils.e("开屏广告展示")
                    }

                    // Both a user skip and the end of the countdown leave the splash through
                    // skipActivity.
                    override fun onAdSkip() {
                        skipActivity()
                    }

                    override fun onAdTimeOver() {
                        LogUtils.e("开屏广告倒计时结束")
                        skipActivity()
                    }
                })
            }


        }, 3000)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_splash_layout
    }

    /**
     * No title bar on this screen.
     */
    override fun getTitleView(): View? {
        return null
    }

    /**
     * This screen makes no calls through the Api interface; its config comes from ContrastBackend
     * instead.
     */
    override fun onApiCreate(): Api? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the consent dialog if it is still showing, so its window does not outlive the
        // activity.
        dialog.dismiss()
    }
}
