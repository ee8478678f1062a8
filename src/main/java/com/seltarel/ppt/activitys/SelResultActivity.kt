/*
 * Shows search results for a keyword passed in the "RESULT" extra. It lists storage keys under a
 * prefix built from that keyword, keeps the deck file names and temporary image links, and pairs
 * them into ModeBean items for a two-column grid. initView must run before initData, because
 * initData fills dataArray and notifies dataAdapter, which initView creates. Tapping an item, when
 * JudgeUtils.BackgroundUtils allows it, posts the deck's storage path and a user id to a web
 * endpoint and opens the returned redirect URL in WebActivity. The same loading dialog serves both
 * the initial listing and each open request.
 */
package com.seltarel.ppt.activitys

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.apkfuns.logutils.LogUtils
import com.bumptech.glide.Glide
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

class SelResultActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.act_selresult_layout

    override fun getTitleView(): View? = null

    /**
     * Created in initData and reused by openPPTMode, which shows it again for each open request.
     */
    var loadDialog: Dialog? = null

    override fun onApiCreate(): Api? = null

    /**
     * The order matters: initView assigns the lateinit dataAdapter that initData notifies, so
     * swapping these calls would throw on first access.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initData() {
        // The dialog is shown before the listing call, which runs on this thread, and is dismissed
        // on both branches below.
        loadDialog =
            PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        loadDialog!!.setCanceledOnTouchOutside(false)
        loadDialog?.show()

        // A missing extra becomes the text "null" through toString instead of failing.
        selStr = intent.getStringExtra("RESULT").toString()

        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()

        // For keyword "abc" the listed prefix is public/ppt/abc.
        val list = App.ossClouds.obtainList("public/ppt/$selStr")

        // Only keys that also contain the keyword are kept, e.g. public/ppt/abc/x.pptx contains
        // "abc".
        for (str in list) {
            if (str.contains(selStr)) {
                strList.add(str)
            }
        }

        // With no matching key, the empty-state layout replaces the grid.
        if (strList.isEmpty() || strList.size < 1) {
            findViewById<LinearLayout>(R.id.nullLayout).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            loadDialog?.dismiss()
        } else {
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.nullLayout).visibility = View.GONE

            for (index in 0..strList.size - 1) {
                // Takes the last path segment; a key ending in "/" yields an empty segment and is
                // skipped by the check below.
                val list = strList[index].split("/")
                var filePath = list[list.size - 1]
                if (!TextUtils.isEmpty(filePath)) {

                    // Matches the extension, so an image is no deck.
                    if (filePath.endsWith(".ppt") || filePath.endsWith(".pptx")) {
                        ossNameList.add(filePath)
                    }
                    // The image test looks for the substrings anywhere in the whole key, not only
                    // in the file name, and stores a temporary link from obtainTemporary rather
                    // than the key.
                    if (strList[index].contains("jpg") || strList[index].contains("jpeg") || strList[index].contains(
                            "png"
                        )
                    ) {
                        ossImgList.add(App.ossClouds.obtainTemporary(strList[index]))
                    }
                }
            }

            // Pairs by name: a deck gets the image of the same name, and one with none no cover.
            for (index in 0..ossNameList.size - 1) {
                // Only decks become items; images serve only as covers.
                val bean = ModeBean()
                bean.title = ossNameList[index]
                bean.cover = ModeBean.coverOf(ossNameList[index], ossImgList)
                dataArray.add(bean)
            }

            // One full refresh after every item has been added.
            dataAdapter.notifyDataSetChanged()
            loadDialog?.dismiss()
        }
    }

    private fun initView() {
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
        // bindData loads only the cover image into each cell; the title is not bound here.
        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            @SuppressLint("CheckResult")
            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val adapterImg = holder.findViewById<RoundedImageView>(R.id.adapterImg)

                Glide.with(mContext).load(item.cover)
                    .into(adapterImg)

            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }

        }
        // Lays the grid out in two columns.
        RecyUtils.setRyLaSpanCount(findViewById<RecyclerView>(R.id.recyclerView), mContext, 2)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = dataAdapter
        // position indexes dataArray, and the storage path is rebuilt from the keyword prefix plus
        // the deck title.
        dataAdapter.setOnItemClickListener { v: View?, position: Int ->
            if (JudgeUtils.BackgroundUtils(mContext)) {
                // Saves "1" under tryout_key before each open request.
                SPUtil.save(mContext, "tryout", "tryout_key", "1")
                LogUtils.e("strList====${strList[position]}")
                LogUtils.e("dataArray====${dataArray[position].title}")

                openPPTMode(
                    "public/ppt/$selStr" + "/" + dataArray[position].title,
                    dataArray[position].title!!
                )
            }
        }
    }

    /**
     * Posts ossFileUrl and _w_userid as form fields through a new OkHttpClient; the callbacks run
     * off the main thread, so the UI work is launched on Main.
     */
    private fun openPPTMode(path: String, title: String) {
        loadDialog?.show()
        val client = OkHttpClient()
        val body = FormBody.Builder()
            .add("ossFileUrl", path)
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()
        val request = Request.Builder()
            .post(body)
            .url(Urls.getWebURLs)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read once into a string, which serves both for parsing and as the
                // failure message.
                val string = response.body!!.string()
                // When BodyBean.of returns null, the body text becomes the exception message and
                // the flow goes through onFailure to openFailed.
                val bodyBean = BodyBean.of(response, string) ?: return onFailure(call, IOException(string))
                lifecycleScope.launch(Dispatchers.Main) {
                    // The dialog is closed before WebActivity opens with redirect_url, and the
                    // deck title is passed along with it.
                    loadDialog?.cancel()
                    LogUtils.e("BodyBean.redirect_url=====${bodyBean.redirect_url}")
                    WebActivity.startActivity(mContext, bodyBean.redirect_url, title)
                }
            }
        })
    }

    private lateinit var dataAdapter: RecyclerAdapter<ModeBean>
    private var selStr: String = ""
    private val ossImgList = arrayListOf<String>()
    private val ossNameList = arrayListOf<String>()
    /**
     * The list the adapter was built on, so it is cleared and refilled in place rather than
     * replaced.
     */
    private var dataArray = arrayListOf<ModeBean>()
    /**
     * Holds the keys that contain the keyword; it is filled in initData and read for logging on
     * click.
     */
    private var strList = arrayListOf<String>()

    companion object {
        // The result string becomes the keyword that initData reads from the "RESULT" extra.
        fun startActivity(context: Context, result: String) {
            val intent = Intent(context, SelResultActivity::class.java)
            intent.putExtra("RESULT", result)
            context.startActivity(intent)
        }
    }
}
