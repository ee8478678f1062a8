/*
 * Drives the profile screen. When the view is created, it shows or hides the VIP entry from a
 * stored boolean and wires click handlers that open other screens, log out, clear the cache or
 * open an app-market page. Each time the fragment resumes, initData reads the stored token,
 * fetches user info on the IO dispatcher, then switches to the main dispatcher to fill the avatar,
 * name and signature views. This fragment supplies no Api and no title view; its layout comes from
 * getLayoutId.
 */
package com.seltarel.ppt.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.velrinex.backend.ContrastBackend
import com.velrinex.backend.entity.MobileResponse
import com.itheima.roundedimageview.RoundedImageView
import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.lib_base.utils.ToastUtil
import com.seltarel.ppt.MainActivity
import com.seltarel.ppt.R
import com.seltarel.ppt.activitys.DocumentActivity
import com.seltarel.ppt.activitys.EditMineDataActivity
import com.seltarel.ppt.activitys.FeedBackActivity
import com.seltarel.ppt.activitys.PayActivity
import com.seltarel.ppt.activitys.VersionActivity
import com.seltarel.ppt.net.Api
import com.seltarel.ppt.utils.ActivityManager
import com.seltarel.ppt.utils.CacheUtils
import com.seltarel.ppt.utils.JudgeUtils
import com.seltarel.ppt.utils.PermissionUtils
import com.seltarel.ppt.utils.baserecycler.GlideUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MineFragment : BaseFragment() {


    override fun viewCreated(view: View?, savedInstanceState: Bundle?) {
        // 控制vip按钮显隐
        val command = SPUtil.getBoolean(mContext, "command", "command_key", false)
        // A stored true hides the VIP entry; false, or no stored value (the default is false),
        // shows it. The !! throws if the fragment has no view yet.
        this.view?.findViewById<TextView>(R.id.vipClick)!!.visibility =
            if (command) View.GONE else View.VISIBLE

        initClick()
    }

    /**
     * 初始化事件
     */
    private fun initClick() {
        // 编辑个人信息
        view!!.findViewById<RoundedImageView>(R.id.mineHeadImg).setOnClickListener {
            EditMineDataActivity.startActivity(mContext)
        }
        // VIP
        view!!.findViewById<TextView>(R.id.vipClick).setOnClickListener {
            // If JudgeUtils.BackgroundUtils returns true, the purchase is refused with a toast and
            // PayActivity is not opened.
            if (JudgeUtils.BackgroundUtils(mContext)) {
                ToastUtil.showShort(mContext, "您已经是VIP了，请勿重复购买")
            } else {
                PayActivity.startActivity(mContext)
            }
        }

        // 退出登录
        view!!.findViewById<Button>(R.id.outClick).setOnClickListener {
            // The token and pay status are written before ActivityManager.exit runs and
            // MainActivity is started from this fragment's context.
            SPUtil.save(mContext, "apptoken", "apptoken_key", null)
            SPUtil.save(mContext, "pay_status", "pay_status_key", "0")
            ActivityManager.exit()
            MainActivity.startActivity(mContext)
        }

        // 清理缓存
        view!!.findViewById<LinearLayout>(R.id.clearClick).setOnClickListener {
            CacheUtils.cleanInternalCache(mContext)
            ToastUtil.showShort(mContext,"清理成功")
        }

        // 我的文件
        view!!.findViewById<LinearLayout>(R.id.myFileClick).setOnClickListener {
            // 判断权限
            if (PermissionUtils.judgePermission(requireActivity())) {
                // The document list opens only when PermissionUtils.judgePermission passes;
                // otherwise the user just sees a toast.
                DocumentActivity.startActivity(mContext)
            } else {
                ToastUtil.showShort(mContext, "您没有给予必要权限，功能暂不可用")
            }
        }

        // 关于我们
        view!!.findViewById<LinearLayout>(R.id.aboutUsClick).setOnClickListener {
            VersionActivity.startActivity(mContext)
        }

        // 意见反馈
        view!!.findViewById<LinearLayout>(R.id.feedbackClick).setOnClickListener {
            FeedBackActivity.startActivity(mContext)
        }
        // 去评价
        view!!.findViewById<LinearLayout>(R.id.encourageClick).setOnClickListener {
            // Passing an empty market package leaves the intent without a target package, so the
            // system chooses which app handles it.
            startPackageName(mContext, "com.seltarel.ppt", "")
        }
    }

    /**
     * 获取数据
     */
    private fun initData() {
        val apptoken = SPUtil.getString(mContext, "apptoken", "apptoken_key")

        // Each resume launches a new fetch. runCatching turns any exception from obtainUserInfo
        // into a default MobileResponse, so a failed call does not end the coroutine with an
        // error.
        lifecycleScope.launch(Dispatchers.IO) {
            var bean = runCatching { ContrastBackend.getInstance(mContext).obtainUserInfo(apptoken) }
                .getOrElse { MobileResponse() }
            // A null data object (as when the server can't be reached) makes every field below
            // null, so all views keep their current content.
            var obtainUserInfoResponseData =  bean.data

            // Views must be touched on the main thread, so the results are applied in a nested
            // launch on Dispatchers.Main within the same lifecycleScope.
            lifecycleScope.launch(Dispatchers.Main) {
                // The view may be gone by now (the fragment left its screen): then nothing is shown.
                if (view == null) return@launch
                // Each field is applied only when it is non-empty: an empty avatar, name or
                // introduction leaves that view as it was instead of clearing it.
                if (!TextUtils.isEmpty(obtainUserInfoResponseData?.avatar)) {
                    GlideUtils.loadCircleImage(view?.findViewById<ImageView>(R.id.mineHeadImg), obtainUserInfoResponseData?.avatar)
                }
                if (!TextUtils.isEmpty(obtainUserInfoResponseData?.name)) {
                    view?.findViewById<TextView>(R.id.mineNameTv)!!
                        .setText(obtainUserInfoResponseData?.name)
                }
                if (!TextUtils.isEmpty(obtainUserInfoResponseData?.introduction)) {
                    view?.findViewById<TextView>(R.id.signatureTv)!!
                        .setText(obtainUserInfoResponseData?.introduction)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading in onResume rather than viewCreated refreshes the profile each time the user
        // comes back from another screen.
        initData()
    }

    override fun onApiCreate(): Api? = null

    override fun getTitleView(): View? = null

    override fun getLayoutId(): Int = R.layout.frg_mine_layout

    /**
     * 应用内跳到应用市场
     * @param mContext 上下文
     * @param appPkg   应用的包名 即应用的applicationId
     * @param marketPkg 应用商店包名,如果为“”则由系统弹出应用商店列表供用户选择,否则调转到目标市场的应用详情界面
     */
    private fun startPackageName(mContext: Context, appPkg: String, marketPkg: String) {
        // Any exception, such as no installed app able to handle the market URI, is caught and
        // only printed.
        try {
            if (TextUtils.isEmpty(appPkg)) return
            val uri = Uri.parse("market://details?id=$appPkg")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg)
            }
            // NEW_TASK lets the start succeed even when the given context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
