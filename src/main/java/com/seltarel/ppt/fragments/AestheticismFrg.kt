/*
 * Lists the PPT templates stored under one storage folder in a two-column grid and opens a tapped
 * template through a server-issued web address. On view creation the load dialog and adapter are
 * built first, then the folder's keys are split into presentation names and image URLs, each name
 * gets a cover via ModeBean.coverOf, and the grid is refreshed. A tap, when
 * JudgeUtils.BackgroundUtils allows it, saves a flag and posts the file path plus an id, and the
 * returned redirect_url is opened in WebActivity while the load dialog covers the wait.
 */
package com.seltarel.ppt.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.apkfuns.logutils.LogUtils
import com.bumptech.glide.Glide
import com.itheima.roundedimageview.RoundedImageView
import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.ppt.App
import com.seltarel.ppt.R
import com.seltarel.ppt.activitys.WebActivity
import com.seltarel.ppt.beans.BodyBean
import com.seltarel.ppt.beans.ModeBean
import com.seltarel.ppt.net.Api
import com.seltarel.ppt.net.Urls
import com.seltarel.ppt.utils.JudgeUtils
import com.seltarel.ppt.utils.MathUtils
import com.seltarel.ppt.utils.RecyUtils
import com.seltarel.ppt.utils.baserecycler.RecyclerAdapter
import com.seltarel.ppt.utils.baserecycler.RecyclerViewHolder
import com.seltarel.ppt.utils.dialog.PopUpDialog
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class AestheticismFrg : BaseFragment() {
    //图片来源的文件夹名字
    private var fileName = "唯美"
    /**
     * Set in initView to "1" when the saved command_key flag is true, otherwise "0".
     */
    private var comStatus: String? = null


    //Ossbucket中图片的临时地址
    private val ossImgList = arrayListOf<String>()
    /**
     * File names ending in .ppt or .pptx; rebuilt from scratch together with ossImgList on every
     * initData call.
     */
    private val ossNameList = arrayListOf<String>()

    private lateinit var dataAdapter: RecyclerAdapter<ModeBean>
    /**
     * Backing list handed to the adapter, so initData clears and refills this same instance rather
     * than assigning a new list.
     */
    private var dataArray = arrayListOf<ModeBean>()

    //加载
    private var loadDialog: Dialog? = null
    /**
     *
     * @param view View 根视图
     * @param savedInstanceState Bundle? 保存的状态
     */
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        // initView must run first, since initData calls notifyDataSetChanged on the lateinit
        // adapter that initView creates.
        initView()
        initData(fileName)
    }

    private fun initView() {
        // Touches outside cannot dismiss it; it is closed by the request callbacks or the success
        // path.
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        loadDialog!!.setCanceledOnTouchOutside(false)
        comStatus = if (SPUtil.getBoolean(mContext, "command", "command_key", false)) "1" else "0"

        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                var adapterImg = holder.findViewById(R.id.adapterImg) as RoundedImageView
                Glide.with(mContext).load(item.cover).into(adapterImg)
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }
        }
        // Lays the grid out in two columns before the adapter is attached.
        RecyUtils.setRyLaSpanCount(requireView().findViewById(R.id.recyclerView), mContext, 2)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = dataAdapter

        dataAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                if (JudgeUtils.BackgroundUtils(mContext)) {
                    SPUtil.save(mContext, "tryout", "tryout_key", "1")

                    // The full key is the folder plus the tapped name, e.g. "public/ppt/唯美/a.pptx"
                    // for the title "a.pptx".
                    openPPTMode("public/ppt/${fileName}/${dataArray[position].title}", dataArray[position].title)
                }
            }
        })

    }

//模板
    @SuppressLint("NotifyDataSetChanged")
    private fun initData(fileName: String) {
        //清理模板
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()
        //OSS网络模板文件夹获取
        val obtainList = App.ossClouds.obtainList("public/ppt/${fileName}")

        val ossList = obtainList.toMutableList()

        LogUtils.e("toMutableList======${ossList}")


        for (i in ossList.indices) {
            var split = ossList[i].split("/")
            // The last path segment is the name; a key ending in "/", such as a folder marker,
            // yields an empty name and is skipped.
            var ossName = split[split.size - 1]
            if (TextUtils.isEmpty(ossName)) continue
            if (ossName.endsWith(".ppt") || ossName.endsWith(".pptx")) {
                ossNameList.add(ossName)
            }
            // Matched by substring anywhere in the key, not only by extension.
            if (ossList[i].contains("jpg") || ossList[i].contains("jpeg") || ossList[i].contains("png")) {
                // This stores the URL from obtainTemporary rather than the key, because bindData
                // hands item.cover straight to Glide.
                ossImgList.add(App.ossClouds.obtainTemporary(ossList[i]))
            }
        }

        // Names and preview images are paired by name; a template with none shows no preview.
        for (i in ossNameList.indices) {
            var modeBean = ModeBean()
            modeBean.title = ossNameList[i]
            modeBean.cover = ModeBean.coverOf(ossNameList[i], ossImgList)
            dataArray.add(modeBean)
        }

        // The whole list is replaced, so a full refresh is used instead of per-item notifications.
        dataAdapter.notifyDataSetChanged()
    }

    /********
     * @param filePath String 路径地址
     * @param title 模板标题
     */
    private fun openPPTMode(filePath: String, title: String) {
        loadDialog?.show()
        // A new client is built for each tap.
        var client = OkHttpClient()
        val form = FormBody.Builder()
            .add("ossFileUrl", filePath)
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()

        val request = Request.Builder().post(form).url(Urls.getWebURLs).build()
        // The call is asynchronous; the grid stays usable while the load dialog shows.
        client.newCall(request).enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===${e.message}")
                openFailed(loadDialog)
            }

            override fun onResponse(call: Call, response: Response) {
                val responseBody: ResponseBody = response.body!!

                val json = responseBody.string()
                // When BodyBean.of yields null, the raw body text becomes the IOException message
                // and the shared failure path runs.
                val bodyBean = BodyBean.of(response, json) ?: return onFailure(call, IOException(json))

                val url = bodyBean.redirect_url
                if (loadDialog != null) {
                    loadDialog!!.cancel()
                }
                WebActivity.startActivity(mContext, url, title)

            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_viewpager_layout
    }

    /**
     * This screen uses no Api object and no title view.
     */
    override fun onApiCreate(): Api? {
        return null
    }

    override fun getTitleView(): View? {
        return null
    }

}
