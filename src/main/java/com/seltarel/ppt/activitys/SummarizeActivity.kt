/*
 * Shows a two-column grid of presentation covers listed from cloud storage under one folder, and
 * opens a chosen presentation in a web page. onBaseCreate runs initView, which shows the loading
 * dialog and binds the adapter to dataArray, then initData. initData lists the folder on the IO
 * dispatcher, pairs each presentation name with its cover link, and fills dataArray and closes the
 * dialog on the main thread. A click posts the file path to a server and starts WebActivity with
 * the returned redirect URL, reusing the same dialog while the request runs.
 */
package com.seltarel.ppt.activitys

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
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

class SummarizeActivity : BaseActivity() {
    /**
     * Assigned in initView. initData's main-thread block refreshes it, so initView must run first.
     */
    lateinit var dataAdapter: RecyclerAdapter<ModeBean>
    /**
     * Subfolder name, used both for listing and for the path sent when a presentation is opened.
     */
    private var fileName = "总结"
    val ossImgList = ArrayList<String>() // 图片临时链接
    val ossNameList = ArrayList<String>() // 文件名
    /**
     * The same list instance is handed to the adapter, so it is changed in place for the grid to
     * see updates.
     */
    var dataArray = ArrayList<ModeBean>()
    /**
     * Created in initView. initData dereferences it with !!, which also requires initView to run
     * first.
     */
    var loadDialog: Dialog? = null

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SummarizeActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_detail_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        setStatusBar()
        findViewById<TextView>(R.id.antistopView1).text = "年终总结"
        findViewById<TextView>(R.id.antistopView2).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.topLayout).setBackgroundResource(R.drawable.detail_card9)

        // The dialog stays until initData's main-thread block cancels it. Tapping outside cannot
        // close it.
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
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
        // Lays the grid out in two columns.
        RecyUtils.setRyLaSpanCount(findViewById(R.id.recyclerView), mContext, 2)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = dataAdapter

        // Position indexes dataArray. For a title "a.pptx", the path sent is
        // "public/ppt/$fileName/a.pptx". The title is never null here, because each one comes from
        // ossNameList.
        dataAdapter.setOnItemClickListener { view, position ->
            if (PermissionUtils.judgePermission(this)){
                if(JudgeUtils.BackgroundUtils(mContext)){
                    // The flag is saved before the request starts, so it is set even if opening
                    // later fails.
                    SPUtil.save(mContext, "tryout", "tryout_key", "1")
                    openPPTMode("public/ppt/$fileName/${dataArray[position].title}",dataArray[position].title!!)
                }
            }
        }
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
    }

    private fun initData(fileName: String) {
        // Clearing first keeps a repeated call from duplicating entries.
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()
        lifecycleScope.launch(Dispatchers.IO) {
            val ossList = App.ossClouds.obtainList("public/ppt/$fileName").toMutableList()
            // ppt 文件记入文件名列表，图片记入封面链接列表，两者按文件名对应
            for (i in ossList.indices) {
                // Takes the last path segment. "public/ppt/x/a.pptx" gives "a.pptx". A folder key
                // such as "public/ppt/x/" gives "", which is skipped.
                val split = ossList[i].split("/")
                val element = split[split.size - 1]
                if (element.isNotEmpty()) {
                    // A name ending in ".ppt" or ".pptx" is a ppt file. Images are matched on the
                    // whole path, not on the segment.
                    if (element.endsWith(".ppt") || element.endsWith(".pptx")) ossNameList.add(element)
                    if (ossList[i].contains("jpg") || ossList[i].contains("jpeg") || ossList[i].contains(
                            "png")) ossImgList.add(App.ossClouds.obtainTemporary(ossList[i]))
                }
            }
            val items = ArrayList<ModeBean>()
            for (i in ossNameList.indices) {
                val modeBean = ModeBean()
                modeBean.title = ossNameList[i]
                // The cover for each name is the image of the same name; one with none shows no
                // cover.
                modeBean.cover = ModeBean.coverOf(ossNameList[i], ossImgList)
                items.add(modeBean)
            }
            // The lists are filled on the IO thread. Filling dataArray, the adapter refresh and
            // dialog cancel must run on the main thread.
            lifecycleScope.launch(Dispatchers.Main) {
                dataArray.addAll(items)
                dataAdapter.notifyDataSetChanged()
                loadDialog!!.cancel()
            }
        }
    }

    private fun openPPTMode(filePath: String, title: String) {
        // Shows the dialog again while the server resolves the page URL.
        loadDialog?.show()
        val client = OkHttpClient()
        // Sends the storage path together with the id returned by MathUtils.getBlueId.
        val requestBody = FormBody.Builder().add("ossFileUrl", filePath).add("_w_userid", MathUtils.getBlueId(mContext)).build()
        val request = Request.Builder().post(requestBody).url(Urls.getWebURLs).build()
        val newCall: Call = client.newCall(request)
        // The request runs asynchronously. Each outcome reaches exactly one of the two callbacks
        // below.
        newCall.enqueue(object : Callback {
            // On failure the dialog is closed, the user told, and no page is opened.
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

            override fun onResponse(call: Call, response: Response) {
                // The body can be read only once, so the text is kept and passed on.
                val data = response.body!!.string()
                // When BodyBean.of yields null, control goes through onFailure with the body text
                // as the message. This keeps dialog closing and user notice in one place.
                val bodyBean = BodyBean.of(response, data) ?: return onFailure(call, IOException(data))
                val url = bodyBean.redirect_url
                loadDialog?.cancel()
                WebActivity.startActivity(mContext, url, title)
            }
        })
    }


    /**
     * initView must precede initData, because loading uses the adapter and dialog that initView
     * creates.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initData(fileName)
    }

}
