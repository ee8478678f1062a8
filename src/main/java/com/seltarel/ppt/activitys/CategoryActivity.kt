/*
 * Lists the template files of one storage folder as a two-column grid of covers and opens a tapped
 * one as an online document. onBaseCreate runs initView, which shows a loading dialog and wires up
 * the grid. It then runs initData, which lists the folder on an IO coroutine, pairs each .ppt or
 * .pptx name with a cover and hands the result to the main thread. The main thread fills dataArray
 * and closes the dialog. When the permission and background checks pass, a tap posts the file's
 * path to the web URL service and starts WebActivity with the returned redirect_url. Subclasses
 * supply only the folder, the heading and the header background.
 */
package com.seltarel.ppt.activitys

import android.app.Dialog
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

/**
 * PPT 模板列表：public/ppt/<fileName> 下的模板，封面两列，点开进入在线文档
 * (唯美、培训、党建、会议 use it; the older category screens each hold the same steps.)
 */
abstract class CategoryActivity(private val fileName: String, private val heading: String, private val card: Int) : BaseActivity() {

    /**
     * Temporary URLs for the image keys found under the folder, collected so each template can
     * look up its cover.
     */
    val ossImgList = arrayListOf<String>()
    /**
     * Template file names ending in .ppt or .pptx, in listing order; this order becomes the grid
     * order.
     */
    val ossNameList = arrayListOf<String>()

    /**
     * Filled only on the main thread; the click handler indexes it by adapter position.
     */
    var dataArray = arrayListOf<ModeBean>()
    lateinit var dataAdapter: RecyclerAdapter<ModeBean>
    /**
     * Created in initView and shown until initData's results arrive; shown again while a
     * template's URL is being fetched.
     */
    var loadDialog: Dialog? = null

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        // initView must run first: it creates dataAdapter and loadDialog, which initData uses.
        initView()
        initData(fileName)
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        setStatusBar()
        findViewById<TextView>(R.id.antistopView1).text = heading
        findViewById<TextView>(R.id.antistopView2).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.topLayout).setBackgroundResource(card)

        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        // Tapping outside can't close it, so the user waits until the listing is done.
        loadDialog!!.setCanceledOnTouchOutside(false)
        loadDialog!!.show()

        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun getLayoutIdType(viewType: Int): Int = R.layout.adapter_img

            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                // Each cell loads the item's cover URL into its rounded image with Glide.
                Glide.with(mContext).load(item.cover).into(holder.findViewById<RoundedImageView>(R.id.adapterImg))
            }
        }
        // Two columns.
        RecyUtils.setRyLaSpanCount(findViewById(R.id.recyclerView), mContext, 2)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = dataAdapter
        dataAdapter.setOnItemClickListener { _, position ->
            if (PermissionUtils.judgePermission(this) && JudgeUtils.BackgroundUtils(mContext)) {
                SPUtil.save(mContext, "tryout", "tryout_key", "1")
                // The path is rebuilt from the folder and the file name, for example
                // public/ppt/会议/a.pptx.
                openPPTMode("public/ppt/$fileName/${dataArray[position].title}", dataArray[position].title)
            }
        }

        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
    }

    private fun initData(fileName: String) {
        // The lists are cleared before the coroutine starts, so a repeated call begins from empty
        // lists.
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()
        lifecycleScope.launch(Dispatchers.IO) {
            // The listing call blocks, so it runs on the IO dispatcher.
            for (key in App.ossClouds.obtainList("public/ppt/$fileName")) {
                // The last path segment is the file name; covers are matched on the whole key.
                val name = key.split("/").last()
                // A key ending in "/" gives an empty last segment and is skipped.
                if (!TextUtils.isEmpty(name)) {
                    if (name.endsWith(".ppt") || name.endsWith(".pptx")) ossNameList.add(name)
                    // A key can add a name, a cover, or neither; obtainTemporary is called once
                    // for each image key.
                    if (key.contains("jpg") || key.contains("jpeg") || key.contains("png")) ossImgList.add(App.ossClouds.obtainTemporary(key))
                }
            }
            // Each name takes the cover of the same name; one with none shows no cover.
            val items = ArrayList<ModeBean>()
            for (i in ossNameList.indices) {
                val bean = ModeBean()
                bean.title = ossNameList[i]
                bean.cover = ModeBean.coverOf(ossNameList[i], ossImgList)
                items.add(bean)
            }
            // Results are built in a local list and added on the main thread, so dataArray changes
            // only there.
            lifecycleScope.launch(Dispatchers.Main) {
                dataArray.addAll(items)
                dataAdapter.notifyDataSetChanged()
                // Closes the dialog from initView, also when the folder held no templates.
                loadDialog!!.cancel()
            }
        }
    }

    private fun openPPTMode(path: String, title: String) {
        // Shows the loading dialog again while the URL is being fetched.
        loadDialog?.show()
        val body = FormBody.Builder()
            .add("ossFileUrl", path)
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()
        val request = Request.Builder().post(body).url(Urls.getWebURLs).build()
        // A plain new OkHttpClient, not the base library's Request, so no token is added and the
        // reply is not parsed as a BaseBack.
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                // Both network failures and unusable replies end up here.
                openFailed(loadDialog)
            }

            // Runs on an OkHttp thread; redirect_url is the page to open.
            override fun onResponse(call: Call, response: Response) {
                val json = response.body!!.string()
                // A null from BodyBean.of goes to onFailure, with the reply text as the exception
                // message.
                val bodyBean = BodyBean.of(response, json) ?: return onFailure(call, IOException(json))
                loadDialog?.cancel()
                // Opens the page, using the template's file name as the title.
                WebActivity.startActivity(mContext, bodyBean.redirect_url, title)
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.act_detail_layout

    /**
     * No title bar view is returned, so setBackTitle would do nothing on these screens.
     */
    override fun getTitleView(): View? = null

    override fun onApiCreate(): Api? = null
}
