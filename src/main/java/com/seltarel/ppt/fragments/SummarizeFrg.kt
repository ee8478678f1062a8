/*
 * Lists the PPT documents stored under the cloud prefix "public/ppt/" plus fileName and shows
 * their cover images in a two-column grid. When an item is tapped, the fragment posts that
 * document's path to a server endpoint and opens the returned redirect URL in WebActivity.
 * viewCreated must run initView before initData, because initData notifies the lateinit adapter.
 * dataArray is shared by the adapter and the click handler, so a tapped position indexes straight
 * into it.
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
import com.seltarel.ppt.utils.PermissionUtils
import com.seltarel.ppt.utils.RecyUtils
import com.seltarel.ppt.utils.baserecycler.RecyclerAdapter
import com.seltarel.ppt.utils.baserecycler.RecyclerViewHolder
import com.seltarel.ppt.utils.dialog.PopUpDialog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class SummarizeFrg : BaseFragment() {

    /**
     * Built in initView, so touching it earlier throws for an uninitialized lateinit property.
     */
    private lateinit var dataAdapter: RecyclerAdapter<ModeBean>
    /**
     * Shown while the open request runs, cancelled on success and handed to openFailed on failure.
     */
    private var loadDialog: Dialog?=null
    /**
     * Folder segment used both to list the documents and to build the path sent when one is
     * opened.
     */
    private var fileName="总结"
    private  val ossImgList = ArrayList<String>()
    private  val ossNameList = ArrayList<String>()
    /**
     * The adapter is built on this same list, which is filled in place, so it and the click
     * handler share indices.
     */
    private var dataArray = ArrayList<ModeBean>()
    override fun getTitleView(): View? {
        return null
    }

    override fun viewCreated(view: View?, savedInstanceState: Bundle?) {
        initView()
        initData(fileName)
    }

    private fun initView() {
        loadDialog= PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        loadDialog!!.setCanceledOnTouchOutside(false)
        dataAdapter = object :
            RecyclerAdapter<ModeBean>(dataArray) {
            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }

            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val roundedImageView = holder.findViewById(R.id.adapterImg) as RoundedImageView
                Glide.with(mContext).load(item.cover).into(roundedImageView)
            }
        }
        RecyUtils.setRyLaSpanCount(view?.findViewById(R.id.recyclerView),mContext,2)
        (view?.findViewById<RecyclerView>(R.id.recyclerView) as RecyclerView).setAdapter(dataAdapter)
        // Opens the selected PPT once permission and background checks pass
        dataAdapter.setOnItemClickListener { v, position ->
            if (PermissionUtils.judgePermission(requireActivity())) {
                if (JudgeUtils.BackgroundUtils(mContext)){
                    SPUtil.save(mContext,"tryout","tryout_key","1")
                    openPPTMode("public/ppt/$fileName/"+dataArray[position].title
                        ,dataArray[position].title)
                }
            }
        }




    }



    override fun getLayoutId(): Int {
       return R.layout.frg_viewpager_layout
    }

    override fun onApiCreate(): Api? {
        return null
    }

    private fun initData(fileName:String ) {
        // All three lists are cleared first so that a repeat call does not add duplicate entries.
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()
        val ossList = App.ossClouds.obtainList("public/ppt/$fileName").toMutableList()
        LogUtils.e("toMutableList======$ossList")
        if(ossList.isNotEmpty()) {
            for (i in 0..ossList.size-1){
                // The name is the last "/" segment, so a key ending in "/" gives an empty name and
                // is skipped.
                val split = ossList[i].split("/")
                val name=split[split.size-1]
                if(!TextUtils.isEmpty(name)){
                    // This is an extension check: a name ending in ".ppt" or ".pptx" counts.
                    if(name.endsWith(".ppt")||name.endsWith(".pptx")){
                        ossNameList.add(name)
                    }
                    // This tests the whole key with contains rather than its ending, so any key
                    // with "png" anywhere in it is taken as an image.
                    if(ossList[i].contains("jpg")||
                        ossList[i].contains("jpeg")||
                        ossList[i].contains("png"))
                        ossImgList.add(App.ossClouds.obtainTemporary(ossList[i]))
                }
            }
            // Only documents become items, so images with no matching document are not listed.
            for (i in 0..ossNameList.size-1){
                var modeBean=ModeBean()
                modeBean.title=ossNameList[i]
                // Documents and images are paired by name; a document with none shows no cover.
                modeBean.cover=ModeBean.coverOf(ossNameList[i], ossImgList)
                dataArray.add(modeBean)
            }
        }
        // This runs even when nothing was found, so the grid still updates after the lists are
        // cleared.
        dataAdapter.notifyDataSetChanged()
    }




    private fun openPPTMode(path:String,title:String) {
        loadDialog?.show()
        val client = OkHttpClient()
        // The path goes out as "ossFileUrl", for example "public/ppt/<fileName>/a.pptx" when the
        // tapped title is "a.pptx".
        val body = FormBody.Builder().add("ossFileUrl", path)
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()
        val request = Request.Builder()
            .post(body).url(Urls.getWebURLs)
            .build()
        val call = client.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

            override fun onResponse(call: Call, response: Response) {
                val string = response.body!!.string()
                // A null result from BodyBean.of goes through onFailure, with the raw body as the
                // message, so it is logged and handled like a network error.
                val bodyBean = BodyBean.of(response, string) ?: return onFailure(call, IOException(string))
                val wpsUrl = bodyBean.redirect_url
                loadDialog?.cancel()
                // The server's redirect_url opens with the document name as the page title.
                WebActivity.startActivity(mContext, wpsUrl,title)
            }


        })
    }


}
