/*
 * Shows a two-column grid of presentation decks stored under the cloud folder "public/ppt/中国" and
 * opens a tapped deck through a web page. On create, initView sets up the header, shows the load
 * dialog and attaches the adapter. initData then lists the folder on the IO dispatcher, keeps deck
 * names and temporary image links, pairs them into ModeBean items and hands them to the main
 * thread, which fills the grid and cancels the dialog. A tap posts the deck path and a user id to
 * a web-URL endpoint and opens the returned redirect URL in WebActivity. The same dialog serves
 * loading and opening, so initView must run before initData.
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
import okhttp3.Response

class ChinaActivity : BaseActivity() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ChinaActivity::class.java))
        }
    }

    /**
     * Used as the folder segment both when listing and when building a tapped deck's path, so the
     * two paths stay in the same folder.
     */
    private var fileName = "中国"

    /**
     * Filled on the IO thread inside initData and read later in that same coroutine: temporary
     * image links here, deck file names in ossNameList.
     */
    val ossImgList = arrayListOf<String>()
    val ossNameList = arrayListOf<String>()

    /**
     * Backing list of dataAdapter; initData clears it on the main thread and the main-thread block
     * refills it.
     */
    private var dataArray: ArrayList<ModeBean> = ArrayList()
    lateinit var dataAdapter: RecyclerAdapter<ModeBean>

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initData(fileName)
    }

    private var loadDialog: Dialog? = null

    private fun initView() {
        ImmersionBar.with(this).init()
        setStatusBar()

        findViewById<TextView>(R.id.antistopView1).text = "国风"
        findViewById<TextView>(R.id.antistopView2).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.topLayout)
            .setBackgroundResource(R.drawable.detail_card5)

        // Touching outside does not close it; it stays up until the listing's main-thread block
        // cancels it.
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        loadDialog!!.setCanceledOnTouchOutside(false)
        loadDialog!!.show()

        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun getLayoutIdType(viewType: Int): Int = R.layout.adapter_img

            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val img = holder.findViewById<RoundedImageView>(R.id.adapterImg)
                Glide.with(mContext).load(item.cover).into(img)
            }
        }
        RecyUtils.setRyLaSpanCount(findViewById(R.id.recyclerView), mContext, 2)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = dataAdapter
        // Nothing happens unless both the permission check and the JudgeUtils check pass; then "1"
        // is saved under tryout_key, and a title "a.pptx" opens "public/ppt/中国/a.pptx".
        dataAdapter.setOnItemClickListener { _, position ->
            if (PermissionUtils.judgePermission(this)) {
                if (JudgeUtils.BackgroundUtils(mContext)) {
                    SPUtil.save(mContext, "tryout", "tryout_key", "1")
                    openPPTMode("public/ppt/${fileName}/" + dataArray[position].title, dataArray[position].title)
                }
            }
        }

        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
    }

    private fun initData(fileName: String) {
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()
        lifecycleScope.launch(Dispatchers.IO) {
            // Each key's last "/" segment is its name, e.g. "public/ppt/中国/a.pptx" gives "a.pptx";
            // a key ending in "/" gives an empty name and is skipped.
            App.ossClouds.obtainList("public/ppt/$fileName").toMutableList().apply {
                for (i in indices) {
                    val split = this[i].split("/")
                    val itemName = split[split.size - 1]
                    if (!TextUtils.isEmpty(itemName)) {
                        // A name ending in ".ppt" or ".pptx" counts as a deck.
                        if (itemName.endsWith(".ppt") || itemName.endsWith(".pptx")) {
                            ossNameList.add(itemName)
                        }
                        // Unlike the deck test, this matches the text anywhere in the full key,
                        // and each match calls obtainTemporary on this IO thread.
                        if (this[i].contains("jpg") || this[i].contains("jpeg") || this[i].contains("png")) {
                            val path = App.ossClouds.obtainTemporary(this[i])
                            ossImgList.add(path)
                        }
                    }
                }
            }

            // Names and cover images are paired by name
            val items = ArrayList<ModeBean>()
            // One item per deck name, in listing order.
            for (index in ossNameList.indices) {
                val copyBean = ModeBean()
                copyBean.title = ossNameList[index]
                // A deck with no image of its name shows no cover.
                copyBean.cover = ModeBean.coverOf(ossNameList[index], ossImgList)
                items.add(copyBean)
            }

            // List, adapter and dialog changes must run on the main thread, not on the IO thread
            // that built the lists.
            lifecycleScope.launch(Dispatchers.Main) {
                dataArray.addAll(items)
                dataAdapter.notifyDataSetChanged()
                loadDialog!!.cancel()
            }
        }
    }

    private fun openPPTMode(path: String, title: String) {
        loadDialog?.show()
        val client = OkHttpClient()
        val body = FormBody.Builder()
            .add("ossFileUrl", path)
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()
        val request = Request.Builder().post(body).url(Urls.getWebURLs).build()
        // enqueue returns at once; the callbacks below run when the request finishes or fails.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

            override fun onResponse(call: Call, response: Response) {
                // The body can be read only once, so it is kept as a string for parsing and for
                // the error message.
                val result = response.body!!.string()
                // When BodyBean.of gives null, the raw body becomes the IOException message and
                // goes through onFailure, which logs it and calls openFailed with the dialog.
                val url = (BodyBean.of(response, result) ?: return onFailure(call, IOException(result))).redirect_url
                loadDialog?.cancel()
                WebActivity.startActivity(mContext, url, title)
            }
        })
    }

    /**
     * This screen gives BaseActivity no Api and no title view; openPPTMode builds its own request.
     */
    override fun onApiCreate(): Api? = null

    override fun getLayoutId(): Int = R.layout.act_detail_layout

    override fun getTitleView(): View? = null

}
