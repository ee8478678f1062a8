/*
 * Lists the cloud-stored files under the current user's folder whose paths contain ".ppt", and
 * lets the user open, download or delete each one. onResume triggers the refresh control, whose
 * listener clears the list and calls initData. initData fetches paths off the main thread, then
 * refills userFileList and notifies the adapter on the main thread. Each row's options dialog
 * either deletes the file and reloads, or downloads it into App.url on a worker thread. Tapping a
 * row posts the path to a web service and opens the returned redirect URL in WebActivity, with
 * loadDialog covering the wait.
 */
package com.seltarel.ppt.activitys

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.apkfuns.logutils.LogUtils
import com.gyf.immersionbar.ImmersionBar
import com.seltarel.lib_base.utils.ToastUtil
import com.seltarel.ppt.App
import com.seltarel.ppt.R
import com.seltarel.ppt.beans.BodyBean
import com.seltarel.ppt.net.Api
import com.seltarel.ppt.net.Urls
import com.seltarel.ppt.utils.JudgeUtils
import com.seltarel.ppt.utils.MathUtils
import com.seltarel.ppt.utils.RecyUtils
import com.seltarel.ppt.utils.baserecycler.RecyclerAdapter
import com.seltarel.ppt.utils.baserecycler.RecyclerViewHolder
import com.seltarel.ppt.utils.dialog.PopUpDialog
import kotlinx.android.synthetic.main.act_document_layout.*
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DocumentActivity : BaseActivity() {


    /**文件列表适配器*/
    private lateinit var collectImgBeanRecyclerAdapter: RecyclerAdapter<String>



    /**弹出 网络加载Dialog*/
    private var loadDialog: Dialog? = null
    /**用户文件集合*/
    private val userFileList = ArrayList<String>()
    companion object {
        /**
         * 启动文档列表界面
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, DocumentActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onApiCreate(): Api? = null


    override fun getTitleView(): View? = null

    override fun getLayoutId(): Int =  R.layout.act_document_layout

    /**
     * initView must run first: initData notifies collectImgBeanRecyclerAdapter, a lateinit
     * assigned in initView, and would throw UninitializedPropertyAccessException otherwise.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {

        initView()
        initData()

    }


    /**初始化控件*/
    private fun initView() {
        ImmersionBar.with(this).init()
        setStatusBar()

        backClick.setOnClickListener { finish() }

        /**
         * 实例化加载Dialog
         * */
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        // Touching outside does not close the loading dialog, so it stays up until the download or
        // open callbacks dismiss or cancel it.
        loadDialog?.setCanceledOnTouchOutside(false)

        // The adapter is built on userFileList itself, so later changes to that list appear only
        // after notifyDataSetChanged.
        collectImgBeanRecyclerAdapter = object : RecyclerAdapter<String>(userFileList) {
            override fun bindData(holder: RecyclerViewHolder, item: String, position: Int) {

                /**
                 * 将路径中文件名截取
                 * */
                val name = item.split("/".toRegex()).toTypedArray()
                // The text after the last "/" is shown: "user/42/a.pptx" splits into [user, 42,
                // a.pptx] and shows "a.pptx"; a path with no "/" is shown whole.
                holder.setText(R.id.item_name,name[name.size - 1] )

                holder.findViewById<View>(R.id.edit_click).setOnClickListener {
                    // Each tap builds a new options dialog whose handlers capture this row's item
                    // path.
                    val dialog = PopUpDialog.btmMatchLog(mContext, R.layout.operation_layout, Gravity.BOTTOM)
                    dialog.show()
                    dialog.findViewById<View>(R.id.close_click).setOnClickListener {dialog.dismiss()}

                    /**
                     * 进行 删除操作
                     * */
                    dialog.findViewById<View>(R.id.delete_click).setOnClickListener {
                        LogUtils.e(item)
                        // The delete runs off the main thread; the list is reloaded only when it
                        // reports success. The options dialog closes either way.
                        lifecycleScope.launch(Dispatchers.IO) {
                            // On success, the list is reloaded directly and again through
                            // autoRefresh, whose listener also calls initData.
                            if (App.ossClouds.deleteFile(item)) lifecycleScope.launch(Dispatchers.Main) {
                                initData()
                                refresh.autoRefresh()
                            }
                        }
                        dialog.dismiss()
                    }


                    /**
                     * 进行 下载操作
                     * */
                    dialog.findViewById<View>(R.id.download_click).setOnClickListener {
                        val name = item.split("/".toRegex()).toTypedArray()
                        LogUtils.e("item====$item")
                        LogUtils.e("name====${name[name.size - 1]}")
                        loadDialog?.show()

                        Thread{
                            // The file is saved under App.url with the same name as its last path
                            // segment; the call blocks, hence the separate thread.
                            val isSuc :Boolean= App.ossClouds.download(item,App.url + "/"+name[name.size - 1])

                            // The toast and dialog are UI objects, so they are updated back on the
                            // main thread.
                            runOnUiThread{
                                if (isSuc)
                                    ToastUtil.showShort(mContext,"已保存至${App.url}")
                                else
                                    ToastUtil.showShort(mContext,"下载失败，请稍候再试")

                                loadDialog?.dismiss()
                            }
                        }.start()

                        // The options dialog closes at once, while loadDialog stays until the
                        // download thread finishes.
                        dialog.dismiss()
                    }
                }
            }

            override fun getLayoutIdType(viewType: Int): Int = R.layout.adapter_collect



        }

        RecyUtils.setRyLayoutManagerVer(recyclerView,mContext)
        recyclerView.adapter = collectImgBeanRecyclerAdapter

        collectImgBeanRecyclerAdapter.setOnItemClickListener { view, position ->
            onItemClick(view,position)
        }

        // finishRefresh is called right after initData starts its coroutine, so the spinner stops
        // before the new list arrives.
        refresh.setOnRefreshListener {
            userFileList.clear()
            collectImgBeanRecyclerAdapter.notifyDataSetChanged()
            initData()
            it.finishRefresh()
        }


    }

    /**
     * item点击回调，打开文件
     */
    private fun onItemClick(view: View, position: Int) {
        // Nothing happens unless JudgeUtils.BackgroundUtils returns true for this context.
        if (!JudgeUtils.BackgroundUtils(mContext)) return
        // The name is taken before the request so the callback can pass it to WebActivity as the
        // title.
        val name = userFileList[position].split("/".toRegex()).toTypedArray()
        loadDialog?.show()
        val body = FormBody.Builder()
            .add("ossFileUrl", userFileList[position])
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()
        // OkHttp runs these callbacks on its own worker thread, not the main thread.
        OkHttpClient().newCall(Request.Builder().post(body).url(Urls.getWebURLs).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

            override fun onResponse(call: Call, response: Response) {
                val json = response.body!!.string()
                // A null BodyBean is sent to onFailure with the raw JSON as its message, so
                // network errors and rejected responses share one failure path.
                val bodyBean = BodyBean.of(response, json) ?: return onFailure(call, IOException(json))
                loadDialog?.cancel()
                WebActivity.startActivity(mContext, bodyBean.redirect_url, name[name.size - 1])
            }
        })
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Only files under this user's "user/<id>" prefix are listed, off the main thread.
            val files = App.ossClouds.obtainList("user/"+ MathUtils.getBlueId(mContext))
            lifecycleScope.launch(Dispatchers.Main) {
                userFileList.clear()
                files.forEach {
                    // Any path containing ".pptx" also contains ".ppt", so the first test decides.
                    // The match is anywhere in the path, so "x.ppt.bak" is also kept.
                    if (it.contains(".ppt") || it.contains(".pptx"))
                        userFileList.add(it)
                }

                collectImgBeanRecyclerAdapter.notifyDataSetChanged()
                // An empty result hides the list and shows nullLayout instead.
                if (userFileList.size < 1) {
                    nullLayout.visibility = View.VISIBLE
                    refresh.visibility = View.GONE
                } else {
                    nullLayout.visibility = View.GONE
                    refresh.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each return to the foreground, including after WebActivity, scrolls to the top and
        // reloads through the refresh listener.
        recyclerView.smoothScrollToPosition(0)
        refresh.autoRefresh()
    }

}
