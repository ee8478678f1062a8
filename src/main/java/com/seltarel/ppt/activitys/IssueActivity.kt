/*
 * Lists the presentations in one cloud-storage folder as a two-column grid of covers and, on a
 * tap, asks a web service for a viewing URL that it opens in WebActivity. onBaseCreate calls
 * initView first, which shows the loading dialog and builds the adapter over dataArray. It then
 * calls initData, which lists the folder on the IO dispatcher, builds ModeBean items and hands
 * them to the main thread. A tap passes permission and JudgeUtils checks, then openPPTMode posts
 * the file path over OkHttp. The same loading dialog is reused for both the initial load and each
 * open request.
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
import okhttp3.RequestBody
import okhttp3.Response

/**
 * @description : 产品发布 别名=public/ppt/产品发布/这里是ppt列表
 */
class IssueActivity : BaseActivity() {
    /**
     * Created in initView. initData's main-thread block calls notifyDataSetChanged on it, so
     * initView must run before initData.
     */
    lateinit var dataAdapter: RecyclerAdapter<ModeBean>
    /**
     * Shared by the initial load and every open request. It is shown when either starts and
     * cancelled when it ends.
     */
    var loadDialog: Dialog? = null
    /**
     * Folder name under "public/ppt/". initData uses it to list files, and the click handler uses
     * it to rebuild each file's full key.
     */
    private var fileName: String = "产品发布";
    /**
     * Filled from obtainTemporary with one entry per image key found in the folder.
     */
    val ossImgList = arrayListOf<String>()
    val ossNameList = arrayListOf<String>();
    /**
     * The adapter takes this list in its constructor. Rows change only when it is changed and the
     * adapter is notified.
     */
    var dataArray = arrayListOf<ModeBean>()
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, IssueActivity::class.java))
        }
    }


    private fun initView() {
        ImmersionBar.with(this).init()
        setStatusBar()
        findViewById<TextView>(R.id.antistopView1).setText("产品")
        findViewById<TextView>(R.id.antistopView2).setText("发布")
        findViewById<ConstraintLayout>(R.id.topLayout).setBackgroundResource(R.drawable.detail_card8)
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        loadDialog!!.setCanceledOnTouchOutside(false)
        loadDialog!!.show()
        // Each row only loads the item's cover into the rounded image; the title is not bound.
        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun bindData(holder: RecyclerViewHolder, itemBean: ModeBean, position: Int) {
                val roundedImageView = holder.findViewById<RoundedImageView>(R.id.adapterImg)
                Glide.with(mContext).load(itemBean.cover).into(roundedImageView)
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }
        }
        RecyUtils.setRyLaSpanCount(findViewById(R.id.recyclerView), mContext, 2)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = dataAdapter
        // The key is rebuilt from the row title: a title of "a.pptx" gives
        // "public/ppt/产品发布/a.pptx". Nothing opens unless both checks return true.
        dataAdapter.setOnItemClickListener { v, position ->
            if (PermissionUtils.judgePermission(this)) {
                if (JudgeUtils.BackgroundUtils(mContext)) {
                    SPUtil.save(mContext, "tryout", "tryout_key", "1")
                    openPPTMode(
                        "public/ppt/" + fileName + "/" + dataArray[position].title,
                        dataArray[position].title
                    )
                }
            }
        }
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
    }

    private fun initData(fileName: String) {
        // All three lists are emptied before the background listing starts, so calling initData
        // again does not duplicate rows.
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()
        lifecycleScope.launch(Dispatchers.IO) {
            val ossList =
                App.ossClouds.obtainList("public/ppt/" + fileName).toMutableList()
            for (item in 0 until ossList.size) {
                // Only the last path segment is kept: "public/ppt/产品发布/a.pptx" gives "a.pptx". A
                // key ending in "/" gives an empty segment and is skipped.
                val split = ossList[item].split("/")
                val ossName = split[split.size - 1]
                if (!TextUtils.isEmpty(ossName)) {
                    // A name ending in ".ppt" or ".pptx" is a presentation; an image is not.
                    if (ossName.endsWith(".ppt") || ossName.endsWith(".pptx")) {
                        ossNameList.add(ossName)
                    }
                    // This test looks for the extension text anywhere in the full key, not only at
                    // its end.
                    if (ossList[item].contains("jpg") || ossList[item].contains("jpeg") || ossList[item].contains(
                            "png"
                        )
                    ) {
                        ossImgList.add(App.ossClouds.obtainTemporary(ossList[item]))
                    }
                }
            }
            // Pairs each presentation name with the image URL of the same name; one with none
            // shows no cover.
            val items = ArrayList<ModeBean>()
            // When there are no presentations, the range is empty and no items are built.
            for (item in 0..ossNameList.size-1) {
                val modeBean = ModeBean()
                modeBean.title = ossNameList[item]
                // The cover comes from ModeBean.coverOf, given this name and every collected image
                // entry.
                modeBean.cover = ModeBean.coverOf(ossNameList[item], ossImgList)
                items.add(modeBean)
            }
            // List, adapter and dialog changes go back to the main thread. This closes the dialog
            // shown in initView.
            lifecycleScope.launch(Dispatchers.Main) {
                // 在主线程更新UI或处理数据
                dataArray.addAll(items)
                dataAdapter.notifyDataSetChanged()
                // The dialog is cancelled only after the rows are added, so it stays up for the
                // whole load.
                loadDialog!!.cancel()
            }
        }
    }

    /**
     * Posts the file key as ossFileUrl and the id from MathUtils.getBlueId as _w_userid to
     * Urls.getWebURLs. A new OkHttpClient is built for each call.
     */
    private fun openPPTMode(url: String, title: String) {
        loadDialog?.show()
        val client = OkHttpClient()
        val formBody: RequestBody = FormBody.Builder()
            .add("ossFileUrl", url)
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()
        val request = Request.Builder()
            .post(formBody)
            .url(Urls.getWebURLs)
            .build()
        val call = client.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // 请求失败
                LogUtils.e("请求失败....+ e===" + e.message)
                // openFailed receives the shared dialog, so any cleanup on failure happens there.
                openFailed(loadDialog)
            }

            override fun onResponse(call: Call, response: Response) {
                val bodyStr = response.body!!.string()
                // When BodyBean.of yields null, the body text becomes the message of an
                // IOException and takes the same path as a network failure.
                val bodyBean = BodyBean.of(response, bodyStr) ?: return onFailure(call, IOException(bodyStr))

                loadDialog?.cancel()
                // The redirect_url from the parsed body and the tapped title are passed to
                // WebActivity.
                WebActivity.startActivity(mContext, bodyBean.redirect_url, title)
            }
        })

    }

    /**
     * The order matters: initView must create the adapter and dialog before initData's callback
     * uses them.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initData(fileName)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_detail_layout
    }

    /**
     * Returns no title view, since this screen sets its own header texts in initView.
     */
    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }
}
