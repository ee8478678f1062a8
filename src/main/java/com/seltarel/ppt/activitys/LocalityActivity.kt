/*
 * Lists the files found under external storage and, when one is tapped, uploads it to cloud
 * storage and opens the web page a server returns for it. A background thread scans storage and
 * hands the paths to the main thread, which fills localArray and refreshes the adapter. A tap
 * uploads the file on another thread. openPPT then posts the stored path and the user id to a web
 * endpoint and starts WebActivity with the redirect URL. One loading dialog is created in initView
 * and shared by the scan and the upload flow. initView also sets the lateinit adapter, so it must
 * run before initClick and initData.
 */
package com.seltarel.ppt.activitys

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.apkfuns.logutils.LogUtils
import com.seltarel.lib_base.utils.ToastUtil
import com.seltarel.ppt.App
import com.seltarel.ppt.R
import com.seltarel.ppt.beans.BodyBean
import com.seltarel.ppt.net.Api
import com.seltarel.ppt.net.Urls
import com.seltarel.ppt.utils.FileUtils
import com.seltarel.ppt.utils.JudgeUtils
import com.seltarel.ppt.utils.MathUtils
import com.seltarel.ppt.utils.RecyUtils
import com.seltarel.ppt.utils.baserecycler.RecyclerAdapter
import com.seltarel.ppt.utils.baserecycler.RecyclerViewHolder
import com.seltarel.ppt.utils.dialog.PopUpDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.act_locality_layout.*

import java.io.File
import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

//路径显示
class LocalityActivity : BaseActivity() {


    private lateinit var localAdapter:RecyclerAdapter<String>
    /**
     * Backing list the adapter reads; it is changed only on the main thread, inside initData's
     * result block.
     */
    private var localArray=ArrayList<String>()
    override fun getLayoutId(): Int =R.layout.act_locality_layout
    private var loadDialog: Dialog? = null
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initClick()
        initData()

    }

    private fun initView() {
        // Shown at once so it covers the first storage scan; initData's result block dismisses it,
        // and a tap shows it again.
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        loadDialog!!.setCanceledOnTouchOutside(false)
        loadDialog?.show()

        localAdapter = object:RecyclerAdapter<String>(localArray){
            override fun getLayoutIdType(viewType: Int): Int = R.layout.adapter_collect

            override fun bindData(holder: RecyclerViewHolder, item: String, position: Int) {
                (holder.findViewById(R.id.edit_click) as LinearLayout).visibility=View.GONE
                holder.setText(R.id.item_name,item)
            }
        }
        RecyUtils.setRyLayoutManagerVer(recyclerView, mContext)
        recyclerView.adapter=localAdapter
    }

    override fun getTitleView(): View? = null

    private fun initClick() {
        backClick.setOnClickListener { finish() }
        // finishRefresh runs as soon as the scan thread starts, so the pull indicator ends before
        // the new list arrives.
        refresh.setOnRefreshListener { refreshLayout: RefreshLayout ->
            initData()
            refreshLayout.finishRefresh()
        }
        localAdapter.setOnItemClickListener { view, position ->
            loadDialog!!.show()

            val userId = MathUtils.getBlueId(mContext)
            val filename="user/$userId"
            // The row is read here, on the main thread, where the list changes.
            val file = File(localArray[position])
            Thread {
                // runCatching turns any exception from reading the bytes or uploading into false,
                // so the failure branch also covers unreadable files.
                val isSuc = runCatching { App.ossClouds.upLoading("$filename/${file.name}", file.readBytes()) }.getOrDefault(false)
                runOnUiThread {
                    if (isSuc) {
                        openPPT("$filename/${file.name}", file.name)
                    } else {
                        // openPPT is not reached on this path, so the dialog shown by the tap has
                        // to be closed here.
                        loadDialog!!.dismiss()
                        ToastUtil.showShort(mContext, "上传失败，请稍候再试")
                    }
                }
            }.start()
        }

    }

    private fun initData() {
        Thread {
            val allFiles =FileUtils.getAllFiles(Environment.getExternalStorageDirectory().toString())
            runOnUiThread {
                // The list is emptied here, with its result, so the adapter never sees it change
                // unnotified. The dialog is dismissed whether or not any files were found.
                localArray.clear()
                localAdapter.notifyDataSetChanged()
                loadDialog!!.dismiss()
                if (allFiles.size >= 1) {
                    not_data_ll.visibility=View.GONE
                    refresh.visibility=View.VISIBLE
                    localArray.addAll(allFiles)
                    localAdapter.notifyDataSetChanged()
                } else {
                    not_data_ll.visibility=View.VISIBLE
                    refresh.visibility=View.GONE
                }
            }
        }.start()
    }

    /**
     * Sends the uploaded file's key and the user id as form fields. The callback methods run on an
     * OkHttp worker thread, not on the main thread.
     */
    private fun openPPT(ossPath:String,titleName:String) {
        val client = OkHttpClient()
        val body: FormBody = FormBody
            .Builder()
            .add("ossFileUrl", ossPath)
            .add("_w_userid", MathUtils.getBlueId(this))
            .build()
        val request = Request.Builder().post(body)
            .url(Urls.getWebURLs)
            .build()
        val newCall = client.newCall(request)
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body!!.string()
                // When BodyBean.of yields null, the raw body becomes the message of an IOException
                // and is handled by the same onFailure path.
                val bodyBean = BodyBean.of(response, responseBody) ?: return onFailure(call, IOException(responseBody))
                val url = bodyBean.redirect_url
                loadDialog!!.cancel()

                // WebActivity starts only when this check passes; otherwise the dialog is already
                // closed and nothing opens.
                if (JudgeUtils.BackgroundUtils(mContext)) {
                    WebActivity.startActivity(mContext, url,titleName)

                }

            }
        })
    }

    override fun onApiCreate(): Api? = null

    companion object{
        /**
         * Entry point for other screens; the activity reads no extras from the Intent.
         */
        fun startActivity(context: Context){
            context.startActivity(Intent(context,LocalityActivity::class.java))
        }
    }
}
