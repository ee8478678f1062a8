/*
 * Shows a two-column grid of the presentation files stored under one cloud storage folder, each
 * drawn with its cover image, and opens a tapped file through a link the server returns. When the
 * view is created, initView builds the loading dialog and the adapter, and then initData lists the
 * folder, fills dataArray and refreshes the grid. initView must run first, because initData
 * notifies the lateinit adapter. A tap that passes the JudgeUtils check saves a flag and posts the
 * file's storage path. The redirect_url in the reply then opens in WebActivity, and a failed call
 * goes to openFailed.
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

class BusinessFrg : BaseFragment(){
    private var loadDialog: Dialog? = null

    /**
     * Folder under public/ppt/ that is listed here and also put into the path sent when a file is
     * opened.
     */
    private var fileName = "商务_ppt"

    /**
     * Temporary URLs of the folder's image objects, rebuilt on each initData; covers are matched
     * from this list.
     */
    private val ossImgList = ArrayList<String>()

    /**
     * Names ending in .ppt or .pptx, kept in listing order, which becomes the grid order.
     */
    private val ossNameList = ArrayList<String>()

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData(fileName)
    }

    /**
     * The adapter holds this list, so initData fills this same list and then notifies the adapter.
     */
    private var dataArray = ArrayList<ModeBean>()
    private lateinit var dataAdapter: RecyclerAdapter<ModeBean>

    private fun initView() {
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        // A touch outside the dialog cannot close it while a file is being opened.
        loadDialog!!.setCanceledOnTouchOutside(false)

        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }

            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val adapterImg = holder.findViewById<RoundedImageView>(R.id.adapterImg)
                Glide.with(mContext).load(item.cover).into(adapterImg)
            }
        }
        RecyUtils.setRyLaSpanCount(requireView().findViewById(R.id.recyclerView),mContext,2)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = dataAdapter
        dataAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The tap does nothing unless this check returns true.
                if (JudgeUtils.BackgroundUtils(mContext)) {
                    SPUtil.save(mContext, "tryout", "tryout_key", "1")
                    // For example, the title a.pptx gives public/ppt/商务_ppt/a.pptx.
                    val openFileName = "public/ppt/" + fileName + "/" + dataArray[position].title
                    openPPTMode(openFileName, dataArray[position].title)
                }
            }
        })
    }


    private fun initData(fileName: String) {

        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()

        val objectList: List<String> = App.ossClouds.obtainList("public/ppt/" + fileName)

        val ossList = objectList.toMutableList()

        LogUtils.e("toMutableList======" + ossList)

        for (index in ossList.indices){

            // The last segment of the key is the file name: public/ppt/商务_ppt/a.pptx gives a.pptx,
            // and a key ending in "/" gives an empty name, which is skipped.
            val split = ossList[index].split("/")
            val last = split[split.size - 1]

            if (!TextUtils.isEmpty(last)) {
                if (last.endsWith(".ppt") || last.endsWith(".pptx")){
                    ossNameList.add(last)
                }
                // The image test looks for the text anywhere in the full key, while the
                // presentation test checks only the end of the name.
                if (ossList[index].contains("jpg") || ossList[index].contains("jpeg") || ossList[index].contains("png")){
                    // The list stores a temporary URL, not the key, so Glide can load it directly.
                    ossImgList.add(App.ossClouds.obtainTemporary(ossList[index]))
                }
            }
        }

        // Each name takes the image URL of the same name; one with none shows no cover.
        for (index in ossNameList.indices){
            val bean = ModeBean()
            bean.title = ossNameList[index]
            bean.cover = ModeBean.coverOf(ossNameList[index], ossImgList)
            dataArray.add(bean)
        }
        dataAdapter.notifyDataSetChanged()

    }

    private fun openPPTMode(path: String, title: String) {
        // The dialog is closed by cancel on success, or handed to openFailed on failure.
        loadDialog?.show()
        val okHttpClient = OkHttpClient()

        val requestBody = FormBody.Builder()
            .add("ossFileUrl", path)
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()

        val request = Request.Builder()
            .post(requestBody)
            .url(Urls.getWebURLs)
            .build()

        // The call runs in the background, and OkHttp delivers these callbacks on a worker thread.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

            override fun onResponse(call: Call, response: Response) {
                val json = response.body!!.string()
                // A reply that BodyBean.of rejects is sent down the failure path, with the raw
                // body as its message.
                val linkUrl = (BodyBean.of(response, json) ?: return onFailure(call, IOException(json))).redirect_url
                loadDialog?.cancel()
                WebActivity.startActivity(mContext,linkUrl,title)
            }
        })
    }

    override fun getLayoutId(): Int  = R.layout.frg_viewpager_layout
    override fun getTitleView(): View? = null
    override fun onApiCreate(): Api?  = null

}
