/*
 * Lists the presentation documents in one cloud folder as a RecyclerView with span count 2, and
 * opens a tapped one in a web page. When the view is created, the fragment lists the folder and
 * sorts its keys into document names and temporary image links. It then builds one ModeBean per
 * document and refreshes the adapter that shares dataArray. A tap posts the document's full key to
 * a server. If the reply parses, WebActivity opens at the returned redirect URL, and a loading
 * dialog covers the wait between request and reply.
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

class CommerceFrg : BaseFragment() {
    private lateinit var dataAdapter:RecyclerAdapter<ModeBean>
    private lateinit var comStatus:String
    private var loadDialog: Dialog ?= null

    /**
     * Folder segment under "public/ppt/". initData lists this folder, and the click handler puts
     * it in front of each title, so "a.pptx" becomes "public/ppt/商业/a.pptx".
     */
    private var fileName = "商业"

    private val ossImgList = ArrayList<String>()
    private val ossNameList = ArrayList<String>()
    /**
     * Handed to the adapter when it is built. initData refills this same list in place and then
     * notifies the adapter.
     */
    private var dataArray = ArrayList<ModeBean>()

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
        // initView must run first. initData ends with dataAdapter.notifyDataSetChanged(), and the
        // lateinit adapter throws if it has not been assigned yet.
        initView()
        initData(fileName)
    }

    private fun initView() {
        loadDialog = PopUpDialog.btmMatchLog(
            mContext,
            R.layout.popup_load,
            Gravity.CENTER
        )
        // Touches outside cannot dismiss the loader, so it stays up until onResponse cancels it or
        // the failure path passes it to openFailed.
        loadDialog!!.setCanceledOnTouchOutside(false)
        // Stored as "1" or "0", and "0" when the preference is absent.
        comStatus = if (SPUtil.getBoolean(mContext, "command", "command_key", false)) "1" else "0"
        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val adapterImg = holder.findViewById<RoundedImageView>(R.id.adapterImg)
                Glide.with(mContext).load(item.cover).into(adapterImg)
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }
        }
        RecyUtils.setRyLaSpanCount(view!!.findViewById(R.id.recyclerView),
            mContext, 2)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = dataAdapter

        dataAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Nothing opens unless BackgroundUtils returns true. Only then is the tryout flag
                // saved and the request sent.
                if (JudgeUtils.BackgroundUtils(mContext)){
                    SPUtil.save(mContext,"tryout","tryout_key","1")
                    val path = "public/ppt/$fileName/${dataArray[position].title}"
                    openPPTMode(path,dataArray[position].title)
                }
            }
        })
    }

    private fun initData(fileName: String) {
        //清空集合数据
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()

        val list = App.ossClouds.obtainList("public/ppt/$fileName").toMutableList()
        LogUtils.e("toMutableList======$list")
        for (i in list.indices){
            // The last "/" segment is the bare name. A folder key ending in "/" gives an empty
            // segment, which the isEmpty check skips.
            val strings = list[i].split("/")
            val size = strings.size
            val s = strings[size - 1]
            if (!TextUtils.isEmpty(s)){
                // A name ending in ".ppt" or ".pptx" is a document.
                if (s.endsWith(".ppt") || s.endsWith(".pptx")){
                    ossNameList.add(s)
                }
                // The image test looks for the extension text anywhere in the full key, not only
                // at its end. It stores a temporary link rather than the key itself.
                if (list[i].contains("jpg")||list[i].contains("jpeg")||list[i].contains("png")){
                    ossImgList.add(App.ossClouds.obtainTemporary(list[i]))
                }
            }
        }

        // Names and covers are paired by name. A document with no image of its name shows no
        // cover.
        for (j in ossNameList.indices){
            val modeBean = ModeBean()
            modeBean.title = ossNameList[j]
            modeBean.cover = ModeBean.coverOf(ossNameList[j], ossImgList)
            dataArray.add(modeBean)
        }
        dataAdapter.notifyDataSetChanged()
    }

    private fun openPPTMode(fileName:String,title:String){
        loadDialog?.show()
        // A new client is built for each tap. enqueue sends the POST asynchronously, and both
        // callbacks run on OkHttp's own thread.
        val client = OkHttpClient()
        val formBody = FormBody.Builder()
            .add("ossFileUrl", fileName)
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()
        client.newCall(
            Request.Builder().url(Urls.getWebURLs)
                .post(formBody).build()
        ).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===${e.message}")
                openFailed(loadDialog)
            }

            override fun onResponse(call: Call, response: Response) {
                // 获取响应字符串数据
                val string = response.body!!.string()
                // The body can be read only once, so its text goes to BodyBean.of. A null result
                // turns that text into an IOException message and routes it through onFailure, so
                // both kinds of failure end in openFailed.
                val submitUrl = (BodyBean.of(response, string) ?: return onFailure(call, IOException(string))).redirect_url
                loadDialog?.cancel()
                WebActivity.startActivity(mContext!!,submitUrl,title)
            }
        })
    }

}
