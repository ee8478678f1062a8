/*
 * Shows a two-column grid of PPT files from one cloud folder and opens a tapped file in a web
 * page. onBaseCreate runs initView, which builds the adapter over dataArray and shows the loading
 * dialog, then initData, which lists the folder on the IO dispatcher and hands finished items to
 * the main thread. Tapping an item, when both checks pass, posts the file path to the server with
 * OkHttp and starts WebActivity with the returned redirect_url. loadDialog is shared: it is shown
 * while loading or requesting and cancelled when data or the response arrives.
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

/**
 *  act工作汇报
 */
class ReportActivity :BaseActivity(){
    companion object{
        /**
         * Starts the page without extras; the folder shown comes from the fileName field.
         */
        fun startActivity(context: Context)= context.startActivity(Intent(context,ReportActivity::class.java))
    }

    //适配器
    lateinit var dataAdapter: RecyclerAdapter<ModeBean>
    //加载框
    var loadDialog: Dialog? = null
    //文件夹名称
    private var fileName="工作汇报"
    //oss下的图片地址list
    val ossImgList= arrayListOf<String>()
    //oss下的文件名称
    val ossNameList= arrayListOf<String>()
    //页面数据集
    var dataArray= arrayListOf<ModeBean>()

    /**
     * Must run before initData, because initData's main-thread step uses dataAdapter and
     * loadDialog, which are set here.
     */
    private fun initView() {
        //状态栏
        ImmersionBar.with(this).init()
        setStatusBar()
        //当前标题
        antistopView1.text="工作"
        antistopView2.text="汇报"

        //顶部背景
        topLayout.setBackgroundResource(R.drawable.detail_card1)
        //加载框
        loadDialog=PopUpDialog.btmMatchLog(mContext,R.layout.popup_load,Gravity.CENTER)
        loadDialog!!.setCanceledOnTouchOutside(false)
        // The dialog stays up until initData cancels it, and touches outside it don't close it.
        loadDialog!!.show()

        // The adapter holds dataArray itself, so new items appear only when that same list is
        // filled and notifyDataSetChanged is called.
        dataAdapter=object : RecyclerAdapter<ModeBean>(dataArray){
            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val imgView=holder.findViewById<RoundedImageView>(R.id.adapterImg)
                Glide.with(this@ReportActivity.mContext).load(item.cover).into(imgView)
            }
            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }
        }
        recyclerView.run {
            RecyUtils.setRyLaSpanCount(this,mContext,2)
            adapter=dataAdapter
        }
        dataAdapter.setOnItemClickListener { view, position ->
            //申请权限
            if (PermissionUtils.judgePermission(this) && JudgeUtils.BackgroundUtils(mContext)){
                //做标识
                SPUtil.save(mContext, "tryout","tryout_key","1")
                // position indexes dataArray, so a title "a.pptx" gives the path
                // "public/ppt/工作汇报/a.pptx".
                openPPTMode("public/ppt/$fileName"+"/${dataArray[position].title}",
                    dataArray[position].title)
            }

        }
        backClick.setOnClickListener { finish() }
    }

    /**
     * 获取文件夹基础数据
     */
    private fun initData(fileName:String) {
        //清空数据集
        dataArray.clear()
        // The lists are cleared on the calling thread before the coroutine starts, so a repeat
        // call begins with empty lists.
        ossNameList.clear()
        ossImgList.clear()
        //获取到oss下的文件
        lifecycleScope.launch(Dispatchers.IO) {
            // Each entry is a full object key, and only the text after its last slash is used as
            // the name.
            val ossFileMode=App.ossClouds.obtainList("public/ppt/$fileName").toMutableList()
            //遍历
            for(index in 0..ossFileMode.size-1){
                val split=ossFileMode[index].split("/")
                // This shadows the parameter. It is empty when a key ends with "/", and the check
                // below skips that case.
                val fileName=split[split.size-1]

                if(!TextUtils.isEmpty(fileName)){
                    //文件名称
                    if(fileName.endsWith(".ppt") || fileName.endsWith(".pptx"))
                        ossNameList.add(fileName)
                    //图片连接
                    if(ossFileMode[index].contains("jpg") ||
                        ossFileMode[index].contains("jpeg") ||
                        ossFileMode[index].contains("png"))
                        // The image test matches a substring anywhere in the key, not only its
                        // ending. Each match is turned into a temporary link before it is stored.
                        ossImgList.add(App.ossClouds.obtainTemporary(ossFileMode[index]))
                }

            }

            //更新
            val items = ArrayList<ModeBean>()
            // Only ppt and pptx names become items; images never make items of their own, so the
            // item count equals ossNameList's size.
            for(index in 0..ossNameList.size-1){
                val mode= ModeBean()
                mode.title=ossNameList[index]
                // Each title takes the cover of the same name; a ppt file with none shows no
                // cover.
                mode.cover=ModeBean.coverOf(ossNameList[index], ossImgList)
                items.add(mode)
            }

            // The items are made on the IO thread, but the list, the adapter refresh and the
            // dialog must be handled on the main thread.
            lifecycleScope.launch(Dispatchers.Main) {
                dataArray.addAll(items)
                dataAdapter.notifyDataSetChanged()
                loadDialog!!.cancel()
            }
        }
    }

    private fun openPPTMode(path:String,title:String){
        // Shown again for the request; the response path cancels it, and the failure path passes
        // it to openFailed.
        loadDialog?.show()
        val client = OkHttpClient()
        val formBody = FormBody.Builder()
            .add("ossFileUrl", path)
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()

        val request = Request.Builder()
            //请求的接口路径 服务器地址+路由
            .post(formBody)
            .url(Urls.getWebURLs)
            .build()

        // enqueue runs these callbacks on an OkHttp background thread, not the main thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val value = response.body!!.string()
                // When BodyBean.of gives null, the raw body text becomes the IOException message
                // and goes through the same onFailure path as a network error.
                val bodyBean=BodyBean.of(response, value) ?: return onFailure(call, IOException(value))
                val url=bodyBean.redirect_url
                loadDialog?.cancel()
                WebActivity.startActivity(mContext,url,title)
            }
        })
    }

    override fun getLayoutId(): Int  = R.layout.act_detail_layout
    override fun getTitleView(): View?  =null
    /**
     * initView comes first because initData depends on the adapter and dialog it creates.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initData(fileName)
    }
    override fun onApiCreate(): Api? = null
}
