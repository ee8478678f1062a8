/*
 * Lists the presentation files in one cloud storage folder, "public/ppt/<fileName>", shows each
 * one's cover image in a grid, and opens a tapped one in WebActivity. viewCreated must run
 * initView before initData, because initData refreshes the lateinit adapter. dataArray is shared
 * by reference: the adapter reads it and initData refills it in place. A tap posts the file's
 * storage path to a server, which answers with the URL that is opened.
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
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

open class CreativityFrg : BaseFragment() {
    private lateinit var dataAdapter: RecyclerAdapter<ModeBean>
    private var loadDialog: Dialog? = null
    /**
     * The class is open and this is protected, so a subclass can point the screen at another
     * folder before viewCreated reads it.
     */
    protected var fileName = "创意"
    private val ossImgList = ArrayList<String>()
    private val ossNameList = ArrayList<String>()
    /**
     * The adapter holds this same list, so it must be changed in place and not reassigned, or the
     * grid stops showing updates.
     */
    private var dataArray = ArrayList<ModeBean>()

    override fun getLayoutId(): Int {
        return R.layout.frg_viewpager_layout
    }




    override fun onApiCreate(): Api? = null

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData(fileName)
    }

    private fun initView() {
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        // The dialog stays up while the request runs and does not close on an outside tap.
        loadDialog!!.setCanceledOnTouchOutside(false)
        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val img = holder.findViewById<RoundedImageView>(R.id.adapterImg)
                Glide.with(mContext).load(item.cover).into(img)
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }
        }
        RecyUtils.setRyLaSpanCount(view?.findViewById(R.id.recyclerView), mContext, 2)
        // The !! throws if the fragment has no view or the layout has no recyclerView.
        view?.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = dataAdapter
        // The file opens only if both checks pass; the "tryout" flag is saved first. For the title
        // "a.pptx" the path is "public/ppt/<fileName>/a.pptx".
        dataAdapter.setOnItemClickListener { _, position ->

            if (PermissionUtils.judgePermission(requireActivity())) {
                if (JudgeUtils.BackgroundUtils(mContext)) {
                    SPUtil.save(mContext, "tryout", "tryout_key", "1")
                    openPPTMode("public/ppt/$fileName/${dataArray.get(position).title}",dataArray.get(position).title)
                }
            }
        }
    }

    private fun initData(fileName: String) {
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()
        var ossList = App.ossClouds.obtainList("public/ppt/$fileName").toMutableList()
        LogUtils.e("toMutableList======$ossList")
        for (i in ossList.indices) {
            // Keeps the last path segment, so "public/ppt/x/a.pptx" gives "a.pptx"; a key ending
            // in "/" gives an empty name and is skipped.
            val strings = ossList.get(i).split("/")
            val name = strings.get(strings.size - 1)
            if (!TextUtils.isEmpty(name)) {
                // A name ending in ".ppt" or ".pptx" is a presentation.
                if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
                    ossNameList.add(name)
                }
                // The test looks for the substrings anywhere in the whole key, not only in its
                // ending.
                if (ossList.get(i).contains("jpg") || ossList.get(i)
                        .contains("jpeg") || ossList.get(i).contains("png")
                ) {
                    // Stores a temporary URL, not the key or the name.
                    ossImgList.add(App.ossClouds.obtainTemporary(ossList.get(i)))
                }
            }
        }
        // Names and images are paired by name; a presentation with no image of its name shows no
        // cover.
        for (i in ossNameList.indices) {
            // One bean per presentation, in listing order; title is the bare file name, reused
            // later to build the path.
            val mBean = ModeBean()
            mBean.title = ossNameList.get(i)
            // cover holds the temporary URL from obtainTemporary, which Glide loads in bindData.
            mBean.cover = ModeBean.coverOf(ossNameList.get(i), ossImgList)
            dataArray.add(mBean)
        }
        dataAdapter.notifyDataSetChanged()
    }

    override fun getTitleView(): View? = null

    private fun openPPTMode(path: String, title: String) {
        loadDialog?.show()
        // A new client is built for each tap; the form carries the storage path and an id from
        // MathUtils.getBlueId.
        val client = OkHttpClient()
        val formBody: RequestBody = FormBody.Builder()
            .add("ossFileUrl", path)
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()
        val request: Request = Request.Builder()
            .post(formBody)
            .url(Urls.getWebURLs)
            .build()
        // enqueue returns at once; exactly one callback runs later with the result.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // OkHttp lets a response body be read only once, so the text is kept for both
                // parsing and the error message.
                val jsonStr = response.body!!.string()
                // If parsing gives null, the raw body becomes the message and failure handling
                // runs through onFailure.
                val bodyBean = BodyBean.of(response, jsonStr) ?: return onFailure(call, IOException(jsonStr))
                var fileUrl = bodyBean.redirect_url
                loadDialog?.cancel()
                WebActivity.startActivity(mContext, fileUrl, title)
            }
        })
    }
}
