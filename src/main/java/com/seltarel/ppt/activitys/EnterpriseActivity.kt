/*
 * Shows a two-column grid of presentation covers from one cloud storage folder and opens a tapped
 * presentation in WebActivity. onBaseCreate sets up the views and a loading dialog, then initData
 * lists the folder on the IO dispatcher, builds ModeBean items and hands them to the main thread,
 * which fills dataArray, refreshes the adapter and hides the dialog. A tap runs two checks, saves
 * a value through SPUtil, and openPPTMode posts the file path to a server. A reply that
 * BodyBean.of accepts starts WebActivity with its redirect_url. The same loading dialog covers
 * both the listing and each request.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

class EnterpriseActivity:BaseActivity() {
    companion object{
        fun startActivity(context: Context) {
            val intent = Intent(context, EnterpriseActivity::class.java)
            context.startActivity(intent)
        }
    }
    lateinit var dataAdapter: RecyclerAdapter<ModeBean>
    var loadDialog:Dialog? = null
    /**
     * Serves as both the folder that is listed and the prefix of the path sent on a tap, so the
     * two always agree.
     */
    private var fileName = "企业"
    override fun onApiCreate(): Api? {
        return null
    }
    override fun getLayoutId(): Int {
        return R.layout.act_detail_layout
    }
    override fun getTitleView(): View? {
        return null
    }
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initData(fileName)
    }
    private fun initView(){
        ImmersionBar.with(this).init()
        setStatusBar()
        findViewById<TextView>(R.id.antistopView1).text="企业"
        findViewById<TextView>(R.id.antistopView2).text="宣传"
        findViewById<ConstraintLayout>(R.id.topLayout).setBackgroundResource(R.drawable.detail_card11)
        // The dialog stays up and cannot be dismissed by touching outside until the listing
        // finishes and the main-thread block cancels it.
        loadDialog = PopUpDialog.btmMatchLog(mContext,R.layout.popup_load, Gravity.CENTER)
        loadDialog!!.setCanceledOnTouchOutside(false)
        loadDialog!!.show()
        // The adapter holds dataArray itself, so adding to that list and notifying is enough to
        // show new items.
        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray){
            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val adapterImg = holder.findViewById<RoundedImageView>(R.id.adapterImg)
                Glide.with(this@EnterpriseActivity.mContext).load(item.cover).into(adapterImg)
            }
            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }
        }
        RecyUtils.setRyLaSpanCount(findViewById(R.id.recyclerView),mContext,2)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = dataAdapter
        // position indexes dataArray. A tap on "a.pptx" sends "public/ppt/企业/a.pptx".
        dataAdapter.setOnItemClickListener { v, position ->
            val basePermission = PermissionUtils.judgePermission(this)
            // If either check fails, the tap does nothing further.
            if(!basePermission) return@setOnItemClickListener
            if (!JudgeUtils.BackgroundUtils(mContext)) return@setOnItemClickListener
            SPUtil.save(mContext,"tryout","tryout_key","1")
            openPPTMode("public/ppt/$fileName/${dataArray[position].title}",dataArray[position].title)
        }
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
    }
    var dataArray = ArrayList<ModeBean>()
    val ossImgList = ArrayList<String>()
    val ossNameList = ArrayList<String>()
    private fun initData(fileName: String, ){
        // The lists are cleared on the calling thread before the IO work starts.
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()
        lifecycleScope.launch(Dispatchers.IO){
            // Split the OSS folder listing into presentation names and cover image URLs
            val ossData = App.ossClouds.obtainList("public/ppt/$fileName").toMutableList()
            for (i in ossData.indices) {
                val list = ossData[i].split("/")
                val ossName = list[list.size-1]
                // A key ending in "/" splits to an empty last segment, so folder entries are
                // skipped.
                if (TextUtils.isEmpty(ossName)) continue
                if (ossName.endsWith(".ppt") || ossName.endsWith(".pptx")){
                    ossNameList.add(ossName)
                }
                // This tests the whole key, not the extension, so a key such as "png/x.pptx" lands
                // in both lists.
                if (ossData[i].contains("jpg") || ossData[i].contains("jpeg") || ossData[i].contains("png")) {
                    // Each image costs one obtainTemporary call, made while still on the IO
                    // dispatcher.
                    ossImgList.add(App.ossClouds.obtainTemporary(ossData[i]))
                }
            }
            // Items are built in a local list so that dataArray is only changed on the main
            // thread.
            val items = ArrayList<ModeBean>()
            for (i in ossNameList.indices) {
                val modeBean = ModeBean()
                modeBean.title = ossNameList[i]
                // Pairs each presentation with the image of the same name; one with none shows no
                // cover.
                modeBean.cover = ModeBean.coverOf(ossNameList[i], ossImgList)
                items.add(modeBean)
            }
            // Filling the list, adapter notification and dialog dismissal belong on the main
            // thread; the lists above are filled on IO.
            lifecycleScope.launch(Dispatchers.Main){
                dataArray.addAll(items)
                dataAdapter.notifyDataSetChanged()
                loadDialog!!.cancel()
            }
        }
    }
    private fun openPPTMode(url:String,title: String) {
        loadDialog?.show()
        val client = OkHttpClient()
        // The server gets the storage path of the file and the id from MathUtils.getBlueId.
        val body: RequestBody = FormBody.Builder()
            .add("ossFileUrl",url)
            .add("_w_userid",MathUtils.getBlueId(mContext))
            .build()
        client.newCall(
            Request.Builder().post(body)
                .url(Urls.getWebURLs).build()
        ).enqueue(object : Callback {
            // Runs for network errors and is also called from onResponse when the reply is
            // rejected. In both cases openFailed receives the dialog.
            override fun onFailure(call: Call,e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }
            override fun onResponse(call: Call, response: Response) {
                // string() consumes the body, so the text is read once here and passed on to
                // BodyBean.of.
                val result = response.body!!.string()
                // A null from BodyBean.of goes through the failure path, with the response text as
                // the exception message.
                val bodyBean = BodyBean.of(response, result) ?: return onFailure(call, IOException(result))
                loadDialog?.cancel()
                WebActivity.startActivity(mContext,bodyBean.redirect_url,title)
            }
        })
    }
}
