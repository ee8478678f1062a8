/*
 * Shows the PowerPoint files from the "public/ppt/" folder named by fileName as a RecyclerView of
 * covers and opens a tapped one through a server request. initData lists the keys through
 * App.ossClouds, separates ".ppt"/".pptx" names from image keys (kept as temporary URLs), and
 * builds one ModeBean per file into dataArray, the list shared with the adapter. On a tap that
 * passes the permission and JudgeUtils.BackgroundUtils checks, openPPTMode posts the path and
 * MathUtils.getBlueId to Urls.getWebURLs and starts WebActivity with redirect_url. viewCreated
 * runs initView before initData, since the adapter is created there.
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
import okhttp3.Response

class SkyFrg : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.frg_viewpager_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    /**
     * Created once in initView and reused for every tap: shown when a request starts, cancelled on
     * success, passed to openFailed on failure.
     */
    private var loadDialog: Dialog? = null
    /**
     * lateinit: only initView assigns it, and initData calls notifyDataSetChanged on it, so the
     * call order in viewCreated matters.
     */
    private lateinit var dataAdapter: RecyclerAdapter<ModeBean>
    private var fileName: String = "星空" //文件来源

    override fun onApiCreate(): Api? {
        return null
    }

    private val ossImgList = arrayListOf<String>()
    private val ossNameList = arrayListOf<String>()
    /**
     * The adapter holds this same list, so the click handler's dataArray[position] is the row that
     * was tapped.
     */
    private var dataArray = arrayListOf<ModeBean>()

    /**
     * Order matters: initData would fail on the unassigned adapter if it ran first.
     */
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        //数据
        initData(fileName)
    }

    private fun initView() {
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        // A tap outside the dialog does not dismiss it, so it stays up until the callback closes
        // it.
        loadDialog!!.setCanceledOnTouchOutside(false)
        //RecyclerView
        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val roundedImageView = holder.findViewById(R.id.adapterImg) as RoundedImageView
                Glide.with(mContext).load(item.cover).into(roundedImageView)
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }
        }
        RecyUtils.setRyLaSpanCount(view?.findViewById<RecyclerView>(R.id.recyclerView), mContext, 2)
        // The !! relies on the view being present, which holds during viewCreated.
        view?.findViewById<RecyclerView>(R.id.recyclerView)!!
            .adapter = dataAdapter
        // Nothing happens unless both checks return true; the tryout value "1" is stored before
        // openPPTMode is called.
        dataAdapter.setOnItemClickListener { view, position ->
            if (PermissionUtils.judgePermission(requireActivity())) {
                if (JudgeUtils.BackgroundUtils(mContext)
                ) {
                    val tryout = "1"
                    SPUtil.save(mContext, "tryout", "tryout_key", tryout)
                    // The path rebuilds the key: a title "b.ppt" becomes
                    // "public/ppt/<fileName>/b.ppt".
                    openPPTMode("public/ppt/" + fileName + "/" + dataArray[position].title, dataArray[position].title)
                }
            }
        }
    }

    private fun initData(fileName: String) {
        // All three lists are cleared so that a second call starts fresh instead of appending.
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()
        val list = App.ossClouds.obtainList("public/ppt/" + fileName)
        val ossList = list.toMutableList()
        // Logs the raw listing, which helps check the names that the pairing loop matches.
        LogUtils.e("toMutableList======$ossList")
        // For an empty listing, 0..-1 has no values, so dataArray stays empty.
        for (i in 0..ossList.size - 1) {
            val tempNameList = ossList[i].split("/")//创建临时名称数组
            // For "public/ppt/x/b.ppt" the split gives ["public", "ppt", "x", "b.ppt"] and the
            // name is "b.ppt".
            val name = tempNameList[tempNameList.size - 1]

            // A key ending in "/" yields an empty name and is ignored.
            if (!TextUtils.isEmpty(name)) {
                // A name ending in ".ppt" or ".pptx" is accepted.
                if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
                    ossNameList.add(name)
                }
                // An image key is stored as a temporary URL from obtainTemporary, not as the raw
                // key.
                if (ossList[i].contains("jpg") || ossList[i].contains("jpeg") || ossList[i].contains("png")) {
                    ossImgList.add(App.ossClouds.obtainTemporary(ossList[i]))
                }
            }

        }

        // Each file name takes the image of the same name; one with none shows no cover.
        for (i in 0..ossNameList.size - 1) {
            val bean = ModeBean()
            bean.title = ossNameList[i]
            bean.cover = ModeBean.coverOf(ossNameList[i], ossImgList)
            dataArray.add(bean)
        }
        // Runs once, after every bean is added.
        dataAdapter.notifyDataSetChanged()
    }

    private fun openPPTMode(path: String, title: String) {
        loadDialog?.show()
        // Each call creates its own client.
        val client = OkHttpClient()
        val requestBody = FormBody.Builder()
            .add("ossFileUrl", path)
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()//创建请求参数
        val request = Request.Builder()
            .post(requestBody)
            .url(Urls.getWebURLs)
            .build()
        // The call runs in the background; control returns here at once and the result arrives
        // through onFailure or onResponse.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

            override fun onResponse(call: Call, response: Response) {
                // string() consumes the body, so the text is kept in body and passed along instead
                // of being read again.
                val body = response.body!!.string()
                // A null bean sends the raw reply text into onFailure, which logs it and passes
                // the dialog to openFailed.
                val bean = BodyBean.of(response, body) ?: return onFailure(call, IOException(body))
                val url = bean.redirect_url
                // The dialog is closed before WebActivity starts with the redirect URL and the
                // tapped title.
                loadDialog?.cancel()
                WebActivity.startActivity(mContext, url, title)
            }
        })
    }
}
