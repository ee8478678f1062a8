/*
 * Drives the sign-in screen, where two tabs switch between a phone login form and an account
 * registration form. Clicks on the back, forget-password and register buttons first check a stored
 * agreement flag, while login and register also need the on-screen checkbox ticked. Login and
 * register each call ContrastBackend on an IO coroutine, store the returned token under
 * "apptoken", and then close the screen. A successful login also starts a VIP-status lookup that
 * records "1" or "0" under "pay_status".
 */
package com.seltarel.ppt.activitys.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.velrinex.backend.ContrastBackend
import com.velrinex.backend.entity.MobileResponse
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.lib_base.utils.ToastUtil
import com.seltarel.ppt.R
import com.seltarel.ppt.activitys.BaseActivity
import com.seltarel.ppt.activitys.ForgetActivity
import com.seltarel.ppt.activitys.PrivacyActivity
import com.seltarel.ppt.net.Api
import com.seltarel.ppt.utils.MathUtils

import kotlinx.android.synthetic.main.act_login_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginActivity : BaseActivity() {
    /**
     * Only the tab listener uses these two fields, to blank all four inputs; toLogin and
     * toRegister read the inputs into local variables that shadow these names.
     */
    private var phone = ""
    private var passWord = ""

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // NEW_TASK lets callers pass a non-Activity context, such as the application context,
            // without the launch failing.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_login_layout
    }

    /**
     * initView adds the tabs and their listener before initClick wires the buttons.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        initView()
        initClick()
    }

    override fun getTitleView(): View? {
        return null
    }

    /**
     * No Api instance is supplied here; the network calls in this screen go through
     * ContrastBackend instead.
     */
    override fun onApiCreate(): Api? {
        return null
    }

    private fun initClick() {
        // Leaving the screen is allowed only once the agreement flag is stored; forget and
        // register below repeat the same check on the same keys.
        backClick.setOnClickListener {
            // "0" or missing means the user agreement was not accepted
            val agreed = SPUtil.getString(mContext, "one", "one_key")
            if (agreed.isNullOrBlank() || agreed == "0") {
                ToastUtil.showShort(mContext, "您没有同意用户协议，功能暂时无法使用..")
                return@setOnClickListener
            }
            finish()
        }
        loginClick.setOnClickListener {
            toLogin()
        }
        forgetClick.setOnClickListener {
            val agreed = SPUtil.getString(mContext, "one", "one_key")
            if (agreed.isNullOrBlank() || agreed == "0") {
                ToastUtil.showShort(mContext, "您没有同意用户协议，功能暂时无法使用..")
                return@setOnClickListener
            }
            ForgetActivity.startActivity(mContext)
        }
        // Registration has two gates: this stored flag, then the checkbox checked inside
        // toRegister.
        registerClick.setOnClickListener {
            val agreed = SPUtil.getString(mContext, "one", "one_key")
            if (agreed.isNullOrBlank() || agreed == "0") {
                ToastUtil.showShort(mContext, "您没有同意用户协议，功能暂时无法使用..")
                return@setOnClickListener
            }
            toRegister()
        }
        // The second argument is 1 for the policy link and 0 for the agreement link.
        policyClick.setOnClickListener {
            PrivacyActivity.startActivity(mContext, 1)
        }
        agreementClick.setOnClickListener {
            PrivacyActivity.startActivity(mContext, 0)
        }
    }

    private fun initView() {
        // Tab order matters: onTabSelected treats position 0 as login and any other position as
        // register.
        tabLayout.addTab(tabLayout.newTab().setText("手机登录"))
        tabLayout.addTab(tabLayout.newTab().setText("账号注册"))
        // Only selection acts. Switching tabs blanks both forms, so typed text never carries over,
        // while reselecting the current tab leaves the inputs as they are.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                phone = ""
                passWord = ""
                loginPhoneEdit.setText(phone)
                loginPasswordEdit.setText(passWord)
                registerPhoneEdit.setText(phone)
                registerPasswordEdit.setText(passWord)
                if (tab.position == 0) {
                    loginLl.visibility = View.VISIBLE
                    registerLl.visibility = View.GONE
                } else {
                    registerLl.visibility = View.VISIBLE
                    loginLl.visibility = View.GONE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    /**
     * The checks run in order (phone, password, checkbox), and the first failure shows a toast and
     * returns before any network call. Only emptiness is tested, so a value of " " passes.
     */
    private fun toLogin() {
        val phone = loginPhoneEdit.text.toString()
        val pass = loginPasswordEdit.text.toString()
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号")
            return
        }
        if (TextUtils.isEmpty(pass)) {
            ToastUtil.showShort(mContext, "请输入密码")
            return
        }
        if (!check.isChecked) {
            ToastUtil.showShort(mContext, "请阅读并同意用户协议")
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            // The id from MathUtils.getBlueId is sent along with the credentials. A call that
            // cannot reach the server is told as a failed one.
            val response = runCatching { ContrastBackend.getInstance(mContext).login(phone, pass, MathUtils.getBlueId(mContext)) }
                .getOrElse { MobileResponse(message = "网络异常，请稍候再试") }
            // Success needs both a non-null payload and the success flag; the fallback response
            // built above fails this test and shows its own message.
            if (response.data != null && response.success) {
                SPUtil.save(mContext, "apptoken", "apptoken_key", response.data?.token.toString())

                // This nested coroutine is not awaited. finish() runs right after the launch, so
                // the pay_status value may be written after the screen begins closing.
                lifecycleScope.launch(Dispatchers.IO) {
                    val obtainVipStatus = ContrastBackend.getInstance(mContext).obtainVipStatus(MathUtils.getBlueId(mContext))
                    val mMobileVipResponseData = obtainVipStatus.data!!

                    if (mMobileVipResponseData.isVip) {
                        SPUtil.save(mContext, "pay_status", "pay_status_key", "1")
                    } else {
                        SPUtil.save(mContext, "pay_status", "pay_status_key", "0")
                    }
                }

                finish()
            } else {
                // The toast is posted on Main because this branch runs on the IO dispatcher.
                lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtil.showShort(mContext, response.message)
                }
            }
        }
    }


    /**
     * Mirrors toLogin with the same three checks, but calls register and skips the VIP-status
     * lookup.
     */
    private fun toRegister() {
        val phone = registerPhoneEdit.text.toString()
        val pass = registerPasswordEdit.text.toString()
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号")
            return
        }
        if (TextUtils.isEmpty(pass)) {
            ToastUtil.showShort(mContext, "请输入密码")
            return
        }
        if (!check.isChecked) {
            ToastUtil.showShort(mContext, "请阅读并同意用户协议")
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            val response = runCatching { ContrastBackend.getInstance(mContext).register(phone, pass, MathUtils.getBlueId(mContext)) }
                .getOrElse { MobileResponse(message = "网络异常，请稍候再试") }
            if (response.data != null && response.success) {
                // The token is saved under the same keys as after login, so code reading
                // "apptoken" gets the value from whichever path succeeded last.
                SPUtil.save(mContext, "apptoken", "apptoken_key", response.data?.token.toString())

                finish()
            } else {
                lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtil.showShort(mContext, response.message)
                }
            }
        }
    }
}
