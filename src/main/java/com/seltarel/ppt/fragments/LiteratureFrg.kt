/*
 * Shows the decks stored under one storage folder as a list of cover images, and opens a tapped
 * deck in a web page. initView builds the loading dialog, the adapter over dataArray and the tap
 * handler. initData turns the folder's keys into ModeBean items. A tap that passes the JudgeUtils
 * check hands the deck's storage path to openPPTMode, which posts it to a server and starts
 * WebActivity with the returned redirect_url.
 */
package com.seltarel.ppt.fragments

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

class LiteratureFrg : BaseFragment() {

    private var comStatus: String? = null
    /**
     * Folder under public/ppt/ that is listed and used in every deck path; nothing in this class
     * reassigns it.
     */
    private var fileName = "文艺"
    private lateinit var dataAdapter: RecyclerAdapter<ModeBean>
    private var loadDialog: Dialog? = null
    /**
     * Scratch lists refilled by each initData call, in listing order: temporary image links here,
     * deck file names below.
     */
    private val ossImgList: ArrayList<String> = ArrayList<String>()
    private val ossNameList: ArrayList<String> = ArrayList<String>()
    /**
     * Handed to the adapter when it is built; initData clears and refills this same instance, so
     * the adapter sees new items after notifyDataSetChanged.
     */
    private var dataArray: ArrayList<ModeBean> = ArrayList<ModeBean>()

    override fun getLayoutId(): Int {
        return R.layout.frg_viewpager_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }

    override fun viewCreated(view: View?, savedInstanceState: Bundle?) {
        // initView must run first, because initData calls notifyDataSetChanged on the lateinit
        // dataAdapter.
        initView()
        initData(fileName)
    }

    private fun initView() {
        //加载中dialog
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        // An outside tap does not close it; it goes away only when onResponse cancels it or
        // onFailure passes it to openFailed.
        loadDialog!!.setCanceledOnTouchOutside(false)
        comStatus = if (SPUtil.getBoolean(mContext, "command", "command_key", false)) "1" else "0"
        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val adapterImg = holder.findViewById(R.id.adapterImg) as RoundedImageView
                // Only the cover is bound here; this layout gets no title.
                Glide.with(mContext).load(item.cover).into(adapterImg)
            }

            override fun getLayoutIdType(pos: Int): Int {
                return R.layout.adapter_img
            }

        }
        RecyUtils.setRyLaSpanCount(
            getView()!!.findViewById(R.id.recyclerView),
            mContext,
            2
        )
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = dataAdapter
        //item点击事件
        dataAdapter.setOnItemClickListener { view, i ->
            //判断权限
            val boolean = JudgeUtils.BackgroundUtils(mContext)
            // The tap does nothing unless JudgeUtils.BackgroundUtils returns true.
            if (boolean) {
                //使用免费次数，记录
                SPUtil.save(mContext, "tryout", "tryout_key", "1")
                // The path keeps the extension, so title a.pptx gives public/ppt/<folder>/a.pptx.
                // The tryout flag is saved before the request, so it stays set even if opening
                // fails.
                openPPTMode(
                    "public/ppt/" + fileName + "/" + dataArray[i].title,
                    dataArray[i].title
                )
            }
        }
    }

    private fun initData(name: String) {
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()
        App.ossClouds.obtainList("public/ppt/" + name).toMutableList().let {
            LogUtils.e("toMutableList======${it.toString()}")
            for (index in it.indices) {
                // Kotlin's split keeps trailing empty parts, so a key ending in a slash, such as
                // public/ppt/<folder>/, yields an empty last part and is skipped.
                val split = it[index].split("/")
                //如果为空则跳过
                if (TextUtils.isEmpty(split[split.size - 1])) continue
                //获取文件名
                if (split[split.size - 1].endsWith(".ppt") || split[split.size - 1].endsWith(".pptx")) {
                    // A last segment ending in ".ppt" or ".pptx" counts.
                    ossNameList.add(split[split.size - 1])
                }
                //获取图片连接
                if (it[index].contains("jpg") || it[index].contains("jpeg") || it[index].contains(
                        "png"
                    )
                ) {
                    // The test looks for jpg, jpeg or png anywhere in the whole key, not only at
                    // its end. What is stored is the temporary link from obtainTemporary, not the
                    // key.
                    ossImgList.add(App.ossClouds.obtainTemporary(it[index]))
                }
            }
        }
        // Names and images are paired by name: a ppt takes the image of the same name, and one
        // with none shows no cover.
        for (i in ossNameList.indices) {
            val modeBean = ModeBean()
            modeBean.title = ossNameList.get(i)
            modeBean.cover = ModeBean.coverOf(ossNameList.get(i), ossImgList)
            dataArray.add(modeBean)
        }
        // Needed because the list was changed in place; without it the view keeps showing the old
        // rows.
        dataAdapter.notifyDataSetChanged()
    }

    //根据判断打开PPT
    private fun openPPTMode(ossUrl: String, title: String) {
        loadDialog?.show()
        // A new client is built for every open request.
        val okHttpClient = OkHttpClient()
        val requestBuilder = FormBody.Builder()
            .add("ossFileUrl", ossUrl)
            .add("_w_userid", MathUtils.getBlueId(mContext))
        val formBody = requestBuilder.build()
        val request = Request.Builder()
            .post(formBody)
            .url(Urls.getWebURLs)
            .build()
        // Both callbacks run on an OkHttp worker thread, not the main thread.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // A response body can be read only once, so it is kept in string for both parsing
                // and the failure message.
                val string = response.body!!.string()
                // When BodyBean.of returns null, the raw body becomes an IOException message and
                // goes through onFailure; the return then ends onResponse, so no activity starts.
                val getUrl = (BodyBean.of(response, string) ?: return onFailure(call, IOException(string))).redirect_url
                loadDialog?.cancel()
                WebActivity.startActivity(mContext, getUrl, title)
            }

            // A failure closes the dialog and tells the user.
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

        })
    }
}
