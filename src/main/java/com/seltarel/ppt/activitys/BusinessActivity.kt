/*
 * Lists the PPT files in one cloud storage folder as an image list with a span count of 2. When an
 * item is tapped, it asks a server for a web address for that file and opens it in WebActivity.
 * onBaseCreate runs initView first, because initData's main-thread step needs the loading dialog
 * and adapter that initView creates. initData lists the folder on the IO dispatcher, sorts keys
 * into PPT names and image links, then hands the built items to the main thread. openPPTMode
 * reuses the same dialog while its request runs.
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

/**
 * 商务 PPT 模板列表
 * */
class BusinessActivity : BaseActivity() {

    /**
     * Built in initView over dataArray, so changes to that list only show after a notify call.
     */
    private lateinit var dataAdapter: RecyclerAdapter<ModeBean>

    /**
     * Shown from start until the list loads, shown again for each open request, and canceled when
     * a request succeeds.
     */
    var loadDialog: Dialog? = null

    /**
     * Folder name under "public/ppt/", used both to list the folder and to build the path sent
     * when an item is tapped.
     */
    private var fileName = "商务_ppt"

    /**
     * Filled on the IO thread in initData: this list gets what obtainTemporary returns for image
     * keys, and the next gets file names ending in .ppt or .pptx.
     */
    private val ossImgList = ArrayList<String>()
    private val ossNameList = ArrayList<String>()

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, BusinessActivity::class.java))
        }
    }

    private var dataArray = ArrayList<ModeBean>()

    override fun getLayoutId(): Int {
        return R.layout.act_detail_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initData(fileName)
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        setStatusBar()

        findViewById<TextView>(R.id.antistopView1).text = "商务"
        findViewById<TextView>(R.id.antistopView2).visibility = View.GONE

        findViewById<ConstraintLayout>(R.id.topLayout).setBackgroundResource(R.drawable.detail_card12)


        // Taps outside cannot close it, so the list stays covered until initData cancels it.
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        loadDialog!!.setCanceledOnTouchOutside(false)
        loadDialog!!.show()


        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val view: RoundedImageView = holder.findViewById(R.id.adapterImg)
                Glide.with(mContext).load(item.cover).into(view)
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }

        }

        RecyUtils.setRyLaSpanCount(findViewById(R.id.recyclerView), mContext, 2)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = dataAdapter
        // Both checks must pass before the open. The posted path joins the folder and the item
        // title, e.g. "public/ppt/商务_ppt/plan.pptx".
        dataAdapter.setOnItemClickListener { view, position ->
            if (PermissionUtils.judgePermission(this@BusinessActivity)) {
                if (JudgeUtils.BackgroundUtils(mContext)) {
                    SPUtil.save(mContext, "tryout", "tryout_key", "1")
                    openPPTMode("public/ppt/$fileName/${dataArray[position].title}",dataArray[position].title)
                }
            }
        }

        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
    }


    private fun initData(fileName: String) {
        // Clearing first keeps a repeated call from doubling the items.
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()
        lifecycleScope.launch(Dispatchers.IO) {
            val arrayOss = App.ossClouds.obtainList("public/ppt/$fileName").toMutableList()
            for (i in arrayOss.indices) {
                // Keys use "/" as separator, so the last piece is the file name, e.g.
                // "public/ppt/商务_ppt/plan.pptx" gives "plan.pptx". A folder key ending in "/"
                // gives an empty piece and is skipped.
                val split = arrayOss[i].split("/")
                val imgName = split[split.size - 1]
                if (TextUtils.isEmpty(imgName)) {
                } else {
                    if (imgName.endsWith(".ppt") or imgName.endsWith(".pptx")) {
                        ossNameList.add(imgName)
                    }
                    // The image test looks at the whole key text, not only its ending.
                    if (arrayOss[i].contains("jpg") || arrayOss[i].contains("jpeg") || arrayOss[i].contains("png")) {
                        ossImgList.add(App.ossClouds.obtainTemporary(arrayOss[i]))
                    }
                }
            }
            // Each ppt name is paired with the image of the same name; one with none shows no cover.
            val items = ArrayList<ModeBean>()
            for (i in ossNameList.indices) {
                val modeBean = ModeBean()
                modeBean.title = ossNameList[i]
                modeBean.cover=ModeBean.coverOf(ossNameList[i], ossImgList)
                items.add(modeBean)
            }
            // The items are made on the IO thread; filling the list, the adapter refresh and the
            // dialog cancel must run back on the main thread.
            lifecycleScope.launch(Dispatchers.Main) {
                // dataArray is only changed here, on the main thread, which is the thread the
                // adapter reads it on.
                dataArray.addAll(items)
                dataAdapter.notifyDataSetChanged()
                loadDialog!!.cancel()
            }
        }
    }

    private fun openPPTMode(url: String,title:String) {
        loadDialog?.show()
        val client = OkHttpClient()
        val formBody = FormBody.Builder().add("ossFileUrl", url)
            .add("_w_userid", MathUtils.getBlueId(mContext)).build()
        // The form carries the storage path and the id from MathUtils.getBlueId. The call is
        // enqueued, so openPPTMode returns at once.
        val request = Request.Builder().post(formBody).url(Urls.getWebURLs).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read once into a string, which is kept both for parsing and as the
                // error message.
                val resultJsonStr = response.body!!.string()
                // A null from BodyBean.of takes the same failure path as a network error, with the
                // raw body as the message.
                val bodyData = BodyBean.of(response, resultJsonStr) ?: return onFailure(call, IOException(resultJsonStr))
                val url = bodyData.redirect_url
                loadDialog?.cancel()
                // The tapped item's title is passed along with the returned redirect_url.
                WebActivity.startActivity(mContext, url,title)
            }
        })
    }

}
