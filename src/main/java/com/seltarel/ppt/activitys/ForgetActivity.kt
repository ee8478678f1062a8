/*
 * Resets a password by phone. getCode asks the backend to send a verification code and, if that
 * succeeds, starts a 60-second countdown on the code button. toChange checks that the phone, code
 * and new password are filled in, asks the backend to change the password and closes the screen on
 * success. Backend calls run on IO coroutines, and thrown errors become a network message. Toasts
 * and view changes happen on the main thread.
 */
package com.seltarel.ppt.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import butterknife.BindView
import butterknife.OnClick

import com.gyf.immersionbar.ImmersionBar
import com.seltarel.lib_base.utils.ToastUtil
import com.seltarel.ppt.R
import com.seltarel.ppt.net.Api
import com.velrinex.backend.ContrastBackend
import com.velrinex.backend.entity.MobileResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 忘记密码：手机号收到验证码后设置新密码
 */
class ForgetActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ForgetActivity::class.java))
        }
    }

    /**
     * lateinit: ButterKnife sets these in onCreate before onBaseCreate runs, and reading one
     * earlier throws.
     */
    @BindView(R.id.phone_edit)
    lateinit var phoneEdit: EditText
    @BindView(R.id.password_edit)
    lateinit var passwordEdit: EditText
    @BindView(R.id.code_edit)
    lateinit var codeEdit: EditText
    @BindView(R.id.get_code_click)
    lateinit var getCodeClick: TextView

    /** 可以重新获取验证码前的秒数，倒计时到 0 后恢复 */
    private var second = 60

    /**
     * Main-looper handler that drives the countdown once a second.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Each run takes one second off and posts itself again. Starting from 60, the button shows 59
     * at once and then 58 and so on down to 0. The run after 0 restores 60, the label and
     * clickability, about 60 seconds after the first run.
     */
    private val countDown: Runnable = object : Runnable {
        override fun run() {
            // Set on every tick, so the button can't be tapped while the count runs.
            getCodeClick.isClickable = false
            if (second > 0) {
                second -= 1
                getCodeClick.text = second.toString()
                handler.postDelayed(this, 1000)
            } else {
                second = 60
                getCodeClick.text = "获取验证码"
                getCodeClick.isClickable = true
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.act_forget_layout

    override fun getTitleView(): View? = null

    override fun onApiCreate(): Api? = null

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending tick stops it from posting itself again once the screen is gone.
        handler.removeCallbacks(countDown)
    }

    @OnClick(R.id.get_code_click, R.id.back_click, R.id.push_click)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.get_code_click -> getCode()
            R.id.push_click -> toChange()
            R.id.back_click -> finish()
        }
    }

    private fun getCode() {
        val phone = phoneEdit.text.toString()
        // Only emptiness is checked; the number's format is left to the backend.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号")
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            val response = runCatching { ContrastBackend.getInstance(mContext).sendCode(phone) }
                .getOrElse { MobileResponse(message = "网络异常，请稍候再试") }
            lifecycleScope.launch(Dispatchers.Main) {
                // 发送成功才开始倒计时; one already running (a second tap's answer) is replaced
                if (response.success) {
                    // Only the pending tick is dropped; second keeps its value, so a running count
                    // goes on from where it was instead of from 60.
                    handler.removeCallbacks(countDown)
                    countDown.run()
                }
                // The backend's message is shown on success and on failure alike.
                ToastUtil.showShort(mContext, response.message)
            }
        }
    }

    private fun toChange() {
        val phone = phoneEdit.text.toString()
        val code = codeEdit.text.toString()
        val password = passwordEdit.text.toString()
        // The checks run in order: phone, then code, then password. The first empty one is
        // reported and nothing is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号")
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShort(mContext, "请输入验证码")
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(mContext, "请输入新密码")
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            val response = runCatching { ContrastBackend.getInstance(mContext).changePassword(phone, code, password) }
                .getOrElse { MobileResponse(message = "网络异常，请稍候再试") }
            lifecycleScope.launch(Dispatchers.Main) {
                ToastUtil.showShort(mContext, response.message)
                // On failure the fields stay filled for another try.
                if (response.success) finish()
            }
        }
    }
}
