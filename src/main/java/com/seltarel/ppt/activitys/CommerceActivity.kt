/*
 * Lists the stored objects under one presentation folder and turns them into cards in a two-column
 * grid, pairing each .ppt/.pptx name with a cover image URL. Tapping a card posts that file's
 * storage path to a server, reads a redirect URL from the reply, and opens it in WebActivity. A
 * loading dialog is shown while the listing is fetched and while a file is being opened. initView
 * must run before initData, because the Main-thread step in initData uses the adapter and the
 * dialog that initView creates.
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

class CommerceActivity : BaseActivity() {
    /**
     * Holds temporary URLs for image keys; it is filled on the IO thread and read only there.
     */
    val ossImgList = ArrayList<String>()
    /**
     * Holds the bare file names of the presentations, such as "a.pptx", in listing order.
     */
    val ossNameList = ArrayList<String>()
    /**
     * Is the same list instance given to the adapter, so adding to it and then calling
     * notifyDataSetChanged refreshes the grid.
     */
    var dataArray = ArrayList<ModeBean>()
    private lateinit var dataAdapter: RecyclerAdapter<ModeBean>
    private var loadDialog: Dialog? = null
    /**
     * Names the folder segment used both for the listing prefix and for the path sent when a card
     * is opened.
     */
    private var fileName = "商业"

    override fun onApiCreate(): Api? = null

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initData(fileName)
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        setStatusBar()
        findViewById<TextView>(R.id.antistopView1).text = "商业"
        findViewById<TextView>(R.id.antistopView2).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.topLayout).setBackgroundResource(R.drawable.detail_card2)
        // Touching outside cannot dismiss this dialog; it stays up until initData's Main-thread
        // step cancels it.
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        loadDialog!!.apply {
            setCanceledOnTouchOutside(false)
            show()
        }
        dataAdapter =
            object : RecyclerAdapter<ModeBean>(dataArray) {
                override fun bindData(
                    holder: RecyclerViewHolder,
                    item: ModeBean,
                    position: Int
                ) {
                    val image: RoundedImageView = holder.findViewById(R.id.adapterImg)
                    Glide.with(mContext).load(item.cover).into(image)

                }

                override fun getLayoutIdType(viewType: Int): Int {
                    return R.layout.adapter_img
                }
            }
        RecyUtils.setRyLaSpanCount(findViewById<RecyclerView>(R.id.recyclerView), mContext, 2)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = dataAdapter
        dataAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {

                // Opens the file only when both checks return true; otherwise the tap has no
                // further effect here.
                if (PermissionUtils.judgePermission(this@CommerceActivity)) {
                    if (JudgeUtils.BackgroundUtils(mContext)) {
                        SPUtil.save(mContext, "tryout", "tryout_key", "1")
                        // With the title "a.pptx", the posted path is "public/ppt/商业/a.pptx".
                        // title is never null here because initData sets it from ossNameList.
                        openPPTMode("public/ppt/${fileName}/${dataArray[position].title}",dataArray[position].title!!)
                    }
                }
            }

        })


        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
    }

    private fun initData(fileName: String) {
        // Clears all three lists first, so a second load does not append duplicates.
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()
        // Listing and temporary image URLs are fetched off the main thread; the list, adapter and
        // dialog are touched only from the Main launch below.
        lifecycleScope.launch(Dispatchers.IO) {
            App.ossClouds.obtainList("public/ppt/${fileName}").toMutableList().also {
                for (i in 0..it.lastIndex) {
                    // Keeps only the last path segment, so "public/ppt/x/a.png" gives "a.png". A
                    // key ending in "/" gives an empty segment and is skipped.
                    val split = it[i].split("/")
                    val string = split[split.lastIndex]
                    if (!TextUtils.isEmpty(string)) {

                        // A name ending in ".ppt" or ".pptx" is a presentation.
                        if (string.endsWith(".ppt") || string.endsWith(".pptx")) {
                            ossNameList.add(string)
                        }
                        // Tests the whole key for these substrings rather than its ending. Each
                        // match fetches a temporary URL in turn before the loop moves on.
                        if (it[i].contains("jpg") || it[i].contains("jpeg") || it[i].contains("png")) {
                            val ossPath = App.ossClouds.obtainTemporary(it[i])
                            ossImgList.add(ossPath)
                        }

                    }

                }


            }
            // Pair each presentation name with the cover image of the same name
            val items = ArrayList<ModeBean>()
            // Builds one card per presentation name, so images without a matching name never
            // become cards.
            for (i in 0..ossNameList.lastIndex) {
                var bean = ModeBean()
                bean.apply {
                    // A presentation with no image of its name shows no cover.
                    title = ossNameList[i]
                    cover=ModeBean.coverOf(ossNameList[i], ossImgList)

                }
                items.add(bean)
            }
            // Hands the finished list to the Main thread, because the adapter and the dialog
            // belong to the UI.
            lifecycleScope.launch(Dispatchers.Main) {
                dataArray.addAll(items)
                dataAdapter.notifyDataSetChanged()
                loadDialog!!.cancel()


            }
        }
    }

    /**
     * Builds a new client for every open and posts the storage path together with the id from
     * MathUtils as form fields.
     */
    private fun openPPTMode(path: String,title:String) {
        loadDialog?.show()
        val client = OkHttpClient()
        val body = FormBody.Builder()
            .add("ossFileUrl",path)
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()
        val request: Request = Request.Builder()
            .post(body)
            .url(Urls.getWebURLs)
            .build()
        val call: Call = client.newCall(request)
        // OkHttp calls these callbacks on its own worker thread, not on the Main thread.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===${e.message}")
                openFailed(loadDialog)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // The body can be read only once, so its text is kept and passed to BodyBean.of
                // along with the response.
                val responseText = response.body!!.string()
                // A null result is sent through onFailure, with the response text as the message,
                // so a bad reply takes the same route as a network error.
                val bodyBean = BodyBean.of(response, responseText) ?: return onFailure(call, IOException(responseText))
                val openUrl = bodyBean.redirect_url
                loadDialog?.cancel()
                // The web page is opened with the server's redirect_url and shows the file name as
                // its title.
                WebActivity.startActivity(mContext, openUrl,title)

            }
        })
    }

    override fun getTitleView(): View? = null

    override fun getLayoutId(): Int = R.layout.act_detail_layout

    companion object {
        /**
         * Starts this screen with no extras; the folder it lists is fixed by fileName.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, CommerceActivity::class.java)
            context.startActivity(intent)
        }
    }
}
