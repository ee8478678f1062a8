/*
 * Hosts a home tab and a mine tab as fragments sharing one container, and switches between them by
 * hiding both and then showing or adding the chosen one in a single transaction. The mine tab
 * opens only when a stored agreement value is present and not "0" and a stored token is non-empty.
 * Otherwise the home tab is restored, with a toast or the login screen. Fragments kept by the
 * fragment manager are looked up before the first tab is shown. The back key must be pressed twice
 * within three seconds to close the screen, and an EventBus "location" message switches back to
 * home.
 */
package com.seltarel.ppt

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import com.gyf.immersionbar.ImmersionBar
import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.lib_base.utils.ToastUtil
import com.seltarel.ppt.activitys.BaseActivity
import com.seltarel.ppt.activitys.FeedBackActivity
import com.seltarel.ppt.activitys.login.LoginActivity
import com.seltarel.ppt.fragments.HomeFragment
import com.seltarel.ppt.fragments.MineFragment
import com.seltarel.ppt.net.Api
import com.seltarel.ppt.utils.ActivityManager
import com.seltarel.ppt.utils.evebus.MessageWrap

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*****************************************
 *
 * 首页
 *
 * ***************************************
 */

class MainActivity : BaseActivity() {
    /**
     * The first back press sets this to true and a delayed task clears it after 3000 ms. A second
     * press while it is true finishes the activity.
     */
    private var hasPressedBack = false; //记录是否按过back

    override fun getLayoutId(): Int {
        return R.layout.act_main_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    /**
     * Null until the tab is first shown or restored. Null tells setFragment to add a new instance
     * rather than show an existing one.
     */
    private var mHomeFragment: HomeFragment? = null
    private var mMineFragment: MineFragment? = null

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        ActivityManager.addActivity(this)
        // After a rotation or a restore the fragment manager has put the tabs back: they are taken
        // up again instead of adding new ones on top.
        mHomeFragment = supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()
        mMineFragment = supportFragmentManager.fragments.filterIsInstance<MineFragment>().firstOrNull()
        // This must run after the lookup above. Otherwise a restored HomeFragment would be null
        // here and a second one would be added over it.
        setFragment(1)
        initClick()
        EventBus.getDefault().register(this)
    }

    private fun initClick() {
        findViewById<TextView>(R.id.feedBackClick).setOnClickListener {
            FeedBackActivity.startActivity(mContext)
        }
        findViewById<RadioButton>(R.id.homeRb).setOnClickListener {
            setFragment(1)
        }
        findViewById<RadioButton>(R.id.mineRb).setOnClickListener {
            setFragment(2)
        }
    }

    /**
     * 1 selects home and 2 selects mine. Any other value only hides both tabs. Every path ends in
     * exactly one commit.
     */
    private fun setFragment(indexId: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Hiding both first means only the fragment shown or added below stays visible after the
        // commit.
        mHomeFragment?.let { transaction.hide(it) }
        mMineFragment?.let { transaction.hide(it) }

        if (indexId == 2) {
            val userMessage = SPUtil.getString(mContext,"one","one_key")
            // Null, blank and "0" all count as not agreed. For example, a stored "0" shows the
            // toast and keeps the home tab.
            if (userMessage.isNullOrBlank() || userMessage == "0") {
                ToastUtil.showShort(mContext,"您没有同意用户协议，功能暂时无法使用..")
                // The click has already checked mineRb, so the radio button is moved back to match
                // the home fragment shown.
                findViewById<RadioButton>(R.id.homeRb).isChecked = true
                if (mHomeFragment == null) {
                    mHomeFragment = HomeFragment()
                    mHomeFragment?.let { transaction.add(R.id.mainFrg, it) }
                } else {
                    mHomeFragment?.let { transaction.show(it) }
                }
                transaction.commit()
                return
            }

            // An empty token opens the login screen while the visible tab stays home.
            if (TextUtils.isEmpty(SPUtil.getString(mContext, "apptoken", "apptoken_key"))) {
                LoginActivity.startActivity(mContext)
                findViewById<RadioButton>(R.id.homeRb).isChecked = true
                if (mHomeFragment == null) {
                    mHomeFragment = HomeFragment()
                    mHomeFragment?.let { transaction.add(R.id.mainFrg, it) }
                } else {
                    mHomeFragment?.let { transaction.show(it) }
                }
                transaction.commit()
                return
            }
        }
        when (indexId) {
            1 -> {
                if (mHomeFragment == null) {
                    mHomeFragment = HomeFragment()
                    mHomeFragment?.let { transaction.add(R.id.mainFrg, it) }
                } else {
                    mHomeFragment?.let { transaction.show(it) }
                }
            }

            2 -> {
                if (mMineFragment == null) {
                    mMineFragment = MineFragment()
                    mMineFragment?.let { transaction.add(R.id.mainFrg, it) }
                } else {
                    mMineFragment?.let { transaction.show(it) }
                }
            }
        }
        transaction.commit()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Trace: a press at 0 s sets the flag and shows the toast. A press at 2 s finishes the
            // activity. A press at 4 s instead sets the flag again.
            if (hasPressedBack) {
                finish()
                return true
            } else {
                hasPressedBack = true
                Toast.makeText(
                    this,
                    "再按一次退出",
                    Toast.LENGTH_LONG
                ).show()

                //3秒后重置hasPressedBack
                Handler().postDelayed(
                    {
                        hasPressedBack = false
                    },
                    3000
                )
                return true
            }
        }

        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event)
    }

    override fun onApiCreate(): Api {
        return Api(mContext)
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, which the view and fragment changes in
     * setFragment require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(event: MessageWrap) {
        if (event.message == "location") {
            findViewById<RadioButton>(R.id.homeRb).isChecked = true
            setFragment(1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register in onBaseCreate. Without it, the bus would keep delivering
        // to a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            // Uses a plain intent with no flags, so any existing instance is not reused.
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
