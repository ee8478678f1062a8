/*
 * Lists festival-themed PPT templates from cloud storage in a two-column grid, and opens the one
 * tapped in a web view. onBaseCreate runs initView first, which builds the loading dialog and the
 * adapter over dataArray. It then runs initData, which lists the folder on the IO dispatcher,
 * pairs template names with temporary image URLs into ModeBean items, and hands them to the main
 * thread. A tap posts the template path to Urls.getWebURLs and passes the reply's redirect_url to
 * WebActivity.
 */
package com.seltarel.ppt.activitys

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.apkfuns.logutils.LogUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.itheima.roundedimageview.RoundedImageView
import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.ppt.App
import com.seltarel.ppt.R
import com.seltarel.ppt.beans.BodyBean
import com.seltarel.ppt.beans.ModeBean
import com.seltarel.ppt.net.Api
import com.seltarel.ppt.net.Urls
import com.seltarel.ppt.utils.JudgeUtils
import com.seltarel.ppt.utils.MathUtils
import com.seltarel.ppt.utils.PermissionUtils
import com.seltarel.ppt.utils.RecyUtils
import com.seltarel.ppt.utils.baserecycler.RecyclerAdapter
import com.seltarel.ppt.utils.baserecycler.RecyclerViewHolder
import com.seltarel.ppt.utils.dialog.PopUpDialog

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class FestivalActivity : BaseActivity() {
    /**
     * Assigned only in initView, which must run before initData because the coroutine's
     * main-thread step refreshes this adapter.
     */
    lateinit var dataAdapter: RecyclerAdapter<ModeBean>
    /**
     * Shared by list loading and openPPTMode: it is shown for both and cancelled when items arrive
     * or a redirect URL comes back.
     */
    var loadDialog: Dialog? = null

    /**
     * Folder segment used both for the listing path and for the path posted on click, giving
     * "public/ppt/节日庆典".
     */
    private var fileName = "节日庆典"
    /**
     * Temporary image URLs and template file names gathered by initData's IO coroutine and read
     * when building items.
     */
    val ossImgList = ArrayList<String>()
    val ossNameList = ArrayList<String>()

    /**
     * Backs the adapter; the click handler indexes it by position, so it must hold exactly what
     * the grid shows.
     */
    var dataArray = ArrayList<ModeBean>()

    private fun initView() {
        ImmersionBar.with(this).init()
        setStatusBar()
        findViewById<TextView>(R.id.antistopView1).text = "节日"
        findViewById<TextView>(R.id.antistopView2).text = "庆典"
        findViewById<ConstraintLayout>(R.id.topLayout).setBackgroundResource(R.drawable.detail_card10)

        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        // Touching outside does not dismiss the dialog, so the grid stays covered until loading
        // ends.
        loadDialog!!.setCanceledOnTouchOutside(false)
        loadDialog!!.show()

        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val view = holder.findViewById(R.id.adapterImg) as RoundedImageView
                Glide.with(mContext).load(item.cover).into(view)
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }
        }
        RecyUtils.setRyLaSpanCount(findViewById<RecyclerView>(R.id.recyclerView), mContext, 2)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = dataAdapter
        dataAdapter.setOnItemClickListener { view, position ->
            if (PermissionUtils.judgePermission(this)) {
                if (JudgeUtils.BackgroundUtils(mContext)) {
                    SPUtil.save(mContext, "tryout", "tryout_key", "1")
                    // The title is the object's last key segment, so "Spring.pptx" rebuilds
                    // "public/ppt/节日庆典/Spring.pptx".
                    openPPTMode("public/ppt/$fileName/${dataArray[position].title}", dataArray[position].title)
                }
            }
        }
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
    }

    private fun initData(fileName: String) {
        // Clearing all three lists keeps a repeated call from duplicating items.
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()

        lifecycleScope.launch(Dispatchers.IO) {
            val ossObj = App.ossClouds.obtainList("public/ppt/$fileName")
            val ossList = ossObj.toMutableList()
            for (i in ossList.indices) {
                // Takes the text after the last "/": "public/ppt/节日庆典/a.pptx" gives "a.pptx",
                // while a key ending in "/" gives "" and is skipped.
                val ossName = ossList[i].split("/")[ossList[i].split("/").size - 1]
                if (!TextUtils.isEmpty(ossName)) {
                    // A name ending in ".ppt" or ".pptx" is a template.
                    if (ossName.endsWith(".ppt") || ossName.endsWith(".pptx")) {
                        ossNameList.add(ossName)
                    }
                    // Matches on the whole key containing "jpg", "jpeg" or "png", not on its
                    // ending, and fetches one temporary URL per match.
                    if (ossList[i].contains("jpg") || ossList[i].contains("jpeg") || ossList[i].contains("png")) {
                        ossImgList.add(App.ossClouds.obtainTemporary(ossList[i]))
                    }
                }
            }
            // Pair each template name with the preview image of the same name
            val items = ArrayList<ModeBean>()
            // One item per template, in listing order, so image-only objects add no grid cells.
            for (i in ossNameList.indices) {
                val bean = ModeBean()
                bean.title = ossNameList[i]
                // A template with no preview of its name shows none.
                bean.cover = ModeBean.coverOf(ossNameList[i], ossImgList)
                items.add(bean)
            }
            // Filling the list, adapter refresh and dialog cancel must run on the main thread.
            lifecycleScope.launch(Dispatchers.Main) {
                dataArray.addAll(items)
                dataAdapter.notifyDataSetChanged()
                loadDialog!!.cancel()
            }
        }
    }

    /**
     * 打开PPT模版
     * @param path PPT模版服务器路径
     */
    private fun openPPTMode(path: String, title: String) {
        loadDialog?.show()
        // Posts the storage path as ossFileUrl together with the id from MathUtils.getBlueId as
        // _w_userid.
        val formBody: FormBody =
            FormBody.Builder().add("ossFileUrl", path).add("_w_userid", MathUtils.getBlueId(mContext)).build()
        val request: Request = Request.Builder()
            .post(formBody)
            .url(Urls.getWebURLs)
            .build()

        val mOkHttpClient = OkHttpClient()
        val call: Call = mOkHttpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                assert(response.body != null)
                val str: String = response.body!!.string()
                // When BodyBean.of yields null, the raw body text is wrapped in an IOException and
                // sent through onFailure, so a bad reply is handled like a network failure.
                val fileUrl = (BodyBean.of(response, str) ?: return onFailure(call, IOException(str))).redirect_url
                loadDialog?.cancel()
                WebActivity.startActivity(mContext, fileUrl, title)
            }
        })
    }

    /**
     * No Api object and no title view are supplied for this screen.
     */
    override fun onApiCreate(): Api? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.act_detail_layout
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initData(fileName)
    }

    override fun getTitleView(): View? {
        return null
    }

    companion object {
        /**
         * Starts with no extras, since the folder comes from fileName.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, FestivalActivity::class.java))
        }
    }
}
