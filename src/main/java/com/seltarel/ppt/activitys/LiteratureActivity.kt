/*
 * Shows a two-column grid of PPT templates stored under one cloud folder and opens a chosen one in
 * a web page. On create, a loading dialog appears and initData lists the folder on an IO
 * coroutine, keeps .ppt and .pptx names, turns image keys into temporary URLs and builds ModeBean
 * items. It then hands them to the main thread, which fills dataArray, refreshes the adapter and
 * closes the dialog. Tapping an item, after permission and background checks, posts the file's
 * cloud path to a web endpoint and opens WebActivity with the returned redirect address.
 */
package com.seltarel.ppt.activitys

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.lifecycle.lifecycleScope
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
import kotlinx.android.synthetic.main.act_detail_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

//文艺风
class LiteratureActivity : BaseActivity() {
    lateinit var dataAdapter: RecyclerAdapter<ModeBean>

    var loadDialog: Dialog? = null
    /**
     * Folder name under public/ppt/ that both the listing and the click path are built from, so
     * the two keys stay in step.
     */
    private var fileName = "文艺"
    val ossImgList = arrayListOf<String>()
    val ossNameList = arrayListOf<String>()

    /**
     * Backing list for the grid; a tapped position is used as an index into it.
     */
    var dataArray = arrayListOf<ModeBean>()

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    LiteratureActivity::class.java
                )
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_detail_layout
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initData(fileName)
    }

    private fun initView() {
        ImmersionBar.with(this).init()

        setStatusBar()
        antistopView1.text = "文艺"
        antistopView2.visibility = View.GONE

        topLayout.setBackgroundResource(R.drawable.detail_card1)

        // Shown before any data loads and closed only by the main-thread step in initData, so the
        // grid cannot be tapped while empty.
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        loadDialog!!.setCanceledOnTouchOutside(false)
        loadDialog!!.show()

        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val adapterImg: RoundedImageView?
                adapterImg = holder.findViewById(R.id.adapterImg)
                Glide.with(mContext).load(item.cover).into(adapterImg)
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }
        }

        // Lays the grid out with two items per row.
        RecyUtils.setRyLaSpanCount(recyclerView, mContext, 2)
        recyclerView.adapter = dataAdapter

        dataAdapter.setOnItemClickListener { _, position ->
            if (PermissionUtils.judgePermission(this)) {
                if (JudgeUtils.BackgroundUtils(mContext)) {
//                    获取到的是云端中对应的位置文件 参数
                    SPUtil.save(mContext, "tryout", "tryout_key", "1")
                    // Example: fileName "文艺" and title "a.pptx" give "public/ppt/文艺/a.pptx", the
                    // same key prefix that initData listed.
                    openPPTMode("public/ppt/${fileName}/${dataArray[position].title}",dataArray[position].title)
                }
            }
        }

        backClick.setOnClickListener { finish() }
    }

    private fun initData(fileName: String) {
        // Clears all three lists so a repeated call does not append duplicates.
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()
        lifecycleScope.launch(Dispatchers.IO) {
            val ossList = App.ossClouds.obtainList("public/ppt/$fileName").toMutableList()

            for (i in ossList.indices) {
                // Example: "public/ppt/文艺/a.pptx" splits into four parts, and the last part,
                // "a.pptx", is the name. A key ending in "/" yields an empty last part, which the
                // next check skips.
                val list = ossList[i].split("/")

                val index = list.lastIndex
                val ossName = list[index]

                if (!TextUtils.isEmpty(ossName)) {
                    // A name ending in ".ppt" or ".pptx" is a ppt file.
                    if (ossName.endsWith(".ppt") || ossName.endsWith(".pptx")) ossNameList.add(ossName)
                    // A key counts as an image if "jpg", "jpeg" or "png" appears anywhere in the
                    // full key, not only in its extension.
                    if (ossList[i].contains("jpg") || ossList[i].contains("jpeg") || ossList[i].contains("png")) ossImgList.add(App.ossClouds.obtainTemporary(ossList[i]))
                }
            }

            // Built in a local list so dataArray is changed only on the main thread, in a single
            // step.
            val items = ArrayList<ModeBean>()
            for (i in ossNameList.indices) {
                val modeBean = ModeBean()
                modeBean.title = ossNameList[i]
                // Names and images are paired by name: a ppt name gets the image of the same name,
                // and one with none shows no cover.
                modeBean.cover = ModeBean.coverOf(ossNameList[i], ossImgList)

                items.add(modeBean)
            }

            // List, adapter and dialog must be touched on the main thread; this runs only after
            // the lists are fully built.
            lifecycleScope.launch(Dispatchers.Main) {
                dataArray.addAll(items)
                dataAdapter.notifyDataSetChanged()
                loadDialog!!.cancel()
            }
        }
    }

    /**
     * 进入到PPT模板编辑对应的地址
     * 调用 WPS POST接口 获取到在线PPT地址
     * 将包装完毕的地址直接放在预览页面中进行展示
     */
    private fun openPPTMode(path:String,title:String) {
        // Reuses the loading dialog to block further taps while the request is in flight.
        loadDialog?.show()
        val client = OkHttpClient()

        // The form carries the cloud object key and the id from MathUtils.getBlueId as the user
        // id.
        val body = FormBody.Builder()
            .add("ossFileUrl", path)//创建表单参数请求体
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()

        val request = Request.Builder()
            .post(body)
            .url(Urls.getWebURLs)
            .build()
        val call = client.newCall(request)

        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Logs the error, then hands the dialog to openFailed.
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

            override fun onResponse(call: Call, response: Response) {
//                获取到JavaBean中的地址
                val json = response.body!!.string()
                // An unparseable response is routed through onFailure, with the raw body as the
                // error message, so both failure paths end in openFailed.
                val bodyBean = BodyBean.of(response, json) ?: return onFailure(call, IOException(json))
                val url = bodyBean.redirect_url

                loadDialog?.cancel()
//                调用WebView活动直接对网站进行加载。
                WebActivity.startActivity(mContext,url,title)
            }
        })
    }

    /**
     * This screen uses no Api instance and no title view.
     */
    override fun onApiCreate(): Api? = null
    override fun getTitleView(): View? = null
}
