/*
 * Edits the signed-in user's avatar, nickname and introduction. onBaseCreate sets up the bars and
 * the title. initData then loads the current profile for the stored token on an IO coroutine and
 * fills the fields on the main thread. Picking a head image keeps its bytes in avatar and shows a
 * preview. save sends the name, the introduction and those bytes to the backend and closes the
 * screen on success.
 */
package com.seltarel.ppt.activitys

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import butterknife.BindView
import butterknife.OnClick

import com.gyf.immersionbar.ImmersionBar
import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.lib_base.utils.ToastUtil
import com.seltarel.lib_base.views.FontLayout
import com.seltarel.ppt.R
import com.seltarel.ppt.net.Api
import com.seltarel.ppt.utils.baserecycler.GlideUtils
import com.velrinex.backend.ContrastBackend
import com.velrinex.backend.entity.MobileResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 编辑个人资料：头像、昵称、简介
 */
class EditMineDataActivity : BaseActivity() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, EditMineDataActivity::class.java))
        }

        /**
         * Request code for the gallery pick, checked in onActivityResult.
         */
        private const val PICK_IMAGE = 1
    }

    @BindView(R.id.layout_title)
    @JvmField
    var layoutTitle: FontLayout? = null
    @BindView(R.id.head_img)
    @JvmField
    var headImg: ImageView? = null
    @BindView(R.id.username_edit)
    @JvmField
    var usernameEdit: EditText? = null
    @BindView(R.id.signature_edit)
    @JvmField
    var signatureEdit: EditText? = null
    /**
     * These ids sit inside the FontLayout title bar, the same ones its setTitle fills.
     */
    @BindView(R.id.tv_nav_title)
    @JvmField
    var tvNavTitle: TextView? = null
    @BindView(R.id.iv_nav_back)
    @JvmField
    var ivNavBack: ImageView? = null

    /** 选中的头像图片，未选时不修改头像 */
    private var avatar: ByteArray? = null

    override fun getLayoutId(): Int = R.layout.act_edit_mine_data_layout

    /**
     * Returns the bound FontLayout so that setBackTitle can fill it.
     */
    override fun getTitleView(): View? = layoutTitle

    override fun onApiCreate(): Api? = null

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        setBackTitle("编辑资料")
        initData()
    }

    /**
     * 按登录 token 读取当前资料填入，保存时不清空未改动的项
     */
    private fun initData() {
        val token = SPUtil.getString(mContext, "apptoken", "apptoken_key")
        lifecycleScope.launch(Dispatchers.IO) {
            // A thrown error or missing data leaves info null, and then no field is filled.
            val info = runCatching { ContrastBackend.getInstance(mContext).obtainUserInfo(token).data }.getOrNull()
            lifecycleScope.launch(Dispatchers.Main) {
                // Each field is filled only when the server's value is non-empty, so a blank value
                // leaves the field as it was laid out.
                if (!TextUtils.isEmpty(info?.avatar)) headImg?.let { GlideUtils.loadCircleImage(it, info?.avatar) }
                if (!TextUtils.isEmpty(info?.name)) usernameEdit?.setText(info?.name)
                if (!TextUtils.isEmpty(info?.introduction)) signatureEdit?.setText(info?.introduction)
            }
        }
    }

    @OnClick(R.id.head_click, R.id.save_click)
    fun onViewClicked(view: View) {
        when (view.id) {
            // Asks for any app that can pick an image; the choice comes back in onActivityResult
            // with PICK_IMAGE.
            R.id.head_click -> startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), PICK_IMAGE)
            R.id.save_click -> save()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick or another request code leaves avatar unchanged.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && uri != null) {
            // Reads the whole image into memory; if openInputStream returns null, avatar becomes
            // null.
            avatar = contentResolver.openInputStream(uri)?.use { it.readBytes() }
            // The preview shows the picked URI right away, before anything is uploaded.
            headImg?.let { GlideUtils.loadCircleImage(it, uri.toString()) }
        }
    }

    private fun save() {
        val token = SPUtil.getString(mContext, "apptoken", "apptoken_key")
        // The fields are read on the main thread, before the coroutine starts, because views must
        // not be touched from the IO thread.
        val name = usernameEdit?.text.toString()
        val introduction = signatureEdit?.text.toString()
        lifecycleScope.launch(Dispatchers.IO) {
            // A thrown error becomes a response that carries only a network error message.
            val response = runCatching { ContrastBackend.getInstance(mContext).editUserInfo(token, name, avatar, introduction) }
                .getOrElse { MobileResponse(message = "网络异常，请稍候再试") }
            lifecycleScope.launch(Dispatchers.Main) {
                ToastUtil.showShort(mContext, response.message)
                // On failure the screen stays open so the user can try again.
                if (response.success) finish()
            }
        }
    }
}
