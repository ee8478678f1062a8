/*
 * Shows the PPT templates kept in one OSS folder as a two-column grid of covers, and opens either
 * the chosen template or a file the user uploads through a web viewer. initData lists the folder's
 * keys on an IO coroutine and sorts them into PPT names and temporary image links. It builds one
 * ModeBean per PPT and hands them to the main thread for the adapter. Opening sends an OSS key
 * with a user id as a form POST to Urls.getWebURLs, then starts WebActivity with the returned
 * redirect_url. initView must run before initData, because initData uses the adapter and the
 * loading dialog that initView creates.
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
import com.seltarel.lib_base.utils.ToastUtil
import com.seltarel.ppt.App
import com.seltarel.ppt.R
import com.seltarel.ppt.beans.BodyBean
import com.seltarel.ppt.beans.ModeBean
import com.seltarel.ppt.net.Api
import com.seltarel.ppt.net.Urls
import com.seltarel.ppt.utils.FileUtils
import com.seltarel.ppt.utils.JudgeUtils
import com.seltarel.ppt.utils.MathUtils
import com.seltarel.ppt.utils.PermissionUtils
import com.seltarel.ppt.utils.RecyUtils
import com.seltarel.ppt.utils.baserecycler.RecyclerAdapter
import com.seltarel.ppt.utils.baserecycler.RecyclerViewHolder
import com.seltarel.ppt.utils.dialog.PopUpDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class AmericaActivity : BaseActivity() {

    companion object{
        /**
         * Starts the activity with a plain Intent and no extras; the folder it shows is fixed by
         * the fileName field.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, AmericaActivity::class.java)
            context.startActivity(intent)
        }
    }

    lateinit var dataAdapter: RecyclerAdapter<ModeBean>
    /**
     * Created and shown in initView. initData's main-thread step closes it, and so does each
     * request's response; the request methods show it again before posting.
     */
    var loadDialog: Dialog? = null

    /**
     * OSS 对应的文件名
     */
    private var fileName = "欧美"

    /**
     * initData receives the fileName field, so the folder listed is "public/ppt/欧美", the same
     * prefix the item click rebuilds.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initData(fileName)
        initClick()
    }

    /**
     * Key of the last successful upload, empty until one succeeds; onActivityResult sets it on the
     * UI thread and openPPT posts it.
     */
    private var path = ""

    /**
     * Both lists are cleared by initData and filled on its IO coroutine; ossImgList holds
     * temporary links from obtainTemporary rather than keys, while ossNameList holds bare file
     * names.
     */
    val ossImgList = arrayListOf<String>()
    val ossNameList = arrayListOf<String>()

    /**
     * 初始化按钮
     */
    private fun initView() {
        ImmersionBar.with(this).init()
        setStatusBar()

        findViewById<TextView>(R.id.antistopView1).text = "欧美"
        findViewById<TextView>(R.id.antistopView2).visibility = View.GONE

        findViewById<ConstraintLayout>(R.id.topLayout).setBackgroundResource(R.drawable.detail_card3)

        // Shown before the grid has any data; an outside touch cannot cancel it, so it stays up
        // until initData's main-thread step cancels it.
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        loadDialog!!.setCanceledOnTouchOutside(false)
        loadDialog!!.show()

        // Every cell uses the single layout adapter_img and loads item.cover into it with Glide.
        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }

            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val view = holder.findViewById(R.id.adapterImg) as RoundedImageView
                Glide.with(mContext).load(item.cover).into(view)
            }

        }
        RecyUtils.setRyLaSpanCount(findViewById(R.id.recyclerView), mContext, 2)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = dataAdapter

        // A tap is dropped when PermissionUtils.judgePermission or JudgeUtils.BackgroundUtils
        // returns false. Otherwise the key is rebuilt from the folder and the title, e.g. title
        // "a.pptx" gives "public/ppt/欧美/a.pptx".
        dataAdapter.setOnItemClickListener { view, position ->
            if (!PermissionUtils.judgePermission(this@AmericaActivity)) {
                return@setOnItemClickListener
            }
            if (JudgeUtils.BackgroundUtils(mContext)) {
                SPUtil.save(mContext, "tryout", "tryout_key", "1")
                openPPTMode("public/ppt/" + fileName + "/" + dataArray!![position].title, dataArray!![position].title)
            }
        }

        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }

    }

    private var dataArray = ArrayList<ModeBean>()
    /**
     * The parameter shadows the fileName field, and the val inside the loop shadows it again with
     * each key's last segment.
     */
    private fun initData(fileName: String) {
        dataArray.clear()

        ossNameList.clear()
        ossImgList.clear()

        lifecycleScope.launch(Dispatchers.IO) {

            var ossList = App.ossClouds.obtainList("public/ppt/" + fileName).toMutableList()
            if (ossList.size - 1 >= 0) {
                for (it in 0..ossList.size - 1) {
                    // Splitting "public/ppt/欧美/a.pptx" by "/" leaves "a.pptx" last; a key ending
                    // in "/" leaves an empty last segment, which the isEmpty test skips.
                    val list = ossList[it].split("/")
                    val fileName = list[list.size - 1]
                    if (!TextUtils.isEmpty(fileName)) {
                        // A PPT is a name that ends in ".ppt" or ".pptx".
                        if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
                            ossNameList.add(fileName)
                        }
                        // The image test is a substring match on the whole key, not on the name's
                        // suffix, so any key containing "png" counts as an image, and one name can
                        // land in both lists.
                        if (ossList[it].contains("jpg") || ossList[it].contains("jpeg") || ossList[it].contains("png")) {
                            ossImgList.add(App.ossClouds.obtainTemporary(ossList[it]))
                        }
                    }
                }
            }

            // Each PPT name takes the image of the same name; one with none shows no cover.
            val items = ArrayList<ModeBean>()
            if (ossNameList.size - 1 >= 0) {
                for (it in 0..ossNameList.size - 1) {
                    val bean = ModeBean()
                    bean.title = ossNameList[it]
                    bean.cover = ModeBean.coverOf(ossNameList[it], ossImgList)
                    items.add(bean)
                }
            }

            // The items were made on the IO thread; the list is filled, the adapter refreshed and the
            // dialog closed only on the main thread.
            lifecycleScope.launch(Dispatchers.Main) {
                dataArray.addAll(items)
                dataAdapter.notifyDataSetChanged()
                loadDialog!!.cancel()
            }
        }


    }

    /**
     * Sends the same kind of request as openPPTMode, but for the fixed key of an empty template,
     * and opens the result under the title "新建PPT".
     */
    private fun createPPT() {
        loadDialog!!.show()
        val client = OkHttpClient()
        val body: RequestBody = FormBody.Builder()
            .add("ossFileUrl", "public/ppt_empty.pptx")
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()

        client.newCall(
            Request.Builder()
                .post(body)
                .url(Urls.getWebURLs)
                .build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

            override fun onResponse(call: Call, response: Response) {
                val res = response.body!!.string()
                // When BodyBean.of gives null, the raw body text becomes the IOException message
                // passed to onFailure, so a bad answer ends in openFailed just like a network
                // failure.
                val bodyBean = BodyBean.of(response, res) ?: return onFailure(call, IOException(res))
                loadDialog!!.cancel()
                WebActivity.startActivity(mContext, bodyBean.redirect_url, "新建PPT")
            }
        })
    }

    /**
     * 选择本地PPT
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result that is not RESULT_OK shows this toast and stops here, whatever the
        // requestCode.
        if (resultCode != RESULT_OK) {
            ToastUtil.showShort(mContext, "请选择文件")
            return
        }

        if (data?.data != null) {
            try {
                val uri = data.data!!
                // The name the document goes by, which a provider's path may not hold.
                val file = File(FileUtils.getName(mContext, uri))
                // Extension check is a substring test on that name in either case, not a real
                // file type check.
                if (!(file.name.contains("PPT") || file.name.contains("PPTX") || file.name.contains("ppt") || file.name.contains("pptx"))) {
                    ToastUtil.showShort(mContext, "请选择PPT文件")
                    return
                }
                // Reading and uploading run on a plain thread under the key "user/<id>/<name>",
                // e.g. "user/<id>/deck.pptx". When upLoading returns false, nothing further
                // happens and no dialog is shown.
                Thread {
                    val resolver = mContext.contentResolver
                    try {
                        val inputStream = resolver.openInputStream(uri)
                        var name = "user/" + MathUtils.getBlueId(mContext) + "/" + file.name
                        if (App.ossClouds.upLoading(name, toByteArray(inputStream!!))) {
                            runOnUiThread {
                                // path must be assigned before openPPT runs, since openPPT posts
                                // the field instead of taking the key as an argument.
                                path = name
                                openPPT(file.name)
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }.start()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 打开PPT
     */
    private fun openPPTMode(path: String, title: String) {
        if (loadDialog != null) {
            loadDialog!!.show()
        }

        val client = OkHttpClient()
        // The path parameter shadows the field, so this request posts the template key it is given
        // and never the uploaded one.
        val body: RequestBody = FormBody.Builder()
            .add("ossFileUrl", path)
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()
        client.newCall(
            Request.Builder()
                .post(body)
                .url(Urls.getWebURLs)
                .build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

            // Runs on an OkHttp worker thread.
            override fun onResponse(call: Call, response: Response) {
                val res = response.body!!.string()
                val redirect_url = (BodyBean.of(response, res) ?: return onFailure(call, IOException(res))).redirect_url
                if (loadDialog != null) {
                    loadDialog!!.cancel()
                }
                WebActivity.startActivity(mContext, redirect_url, title)
            }
        })
    }

    /**
     * Opens the file stored by onActivityResult; name serves only as the title WebActivity shows.
     */
    private fun openPPT(name: String) {
        loadDialog!!.show()
        SPUtil.save(mContext, "tryout", "tryout_key", "1")
        val client = OkHttpClient()
        val body: RequestBody = FormBody.Builder()
            .add("ossFileUrl", path)
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()

        val request: Request = Request.Builder()
            .post(body)
            .url(Urls.getWebURLs)
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

            override fun onResponse(call: Call, response: Response) {
                val res = response.body!!.string()
                LogUtils.e("res=========$res")
                val bodyBean = BodyBean.of(response, res) ?: return onFailure(call, IOException(res))
                val redirect_url = bodyBean.redirect_url
                loadDialog!!.dismiss()
                WebActivity.startActivity(mContext, redirect_url, name)
            }
        })
    }

    /**
     * @param input InputStream 实现流转二进制
     * @return byte[]
     */
    @Throws(IOException::class)
    fun toByteArray(input: InputStream): ByteArray {
        // Copies in chunks of up to 4096 bytes until read returns -1; for example, a 10000-byte
        // stream arrives as 4096, 4096 and 1808 bytes. Closing the stream is left to the caller.
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        var n = 0
        while (-1 != input.read(buffer).also { n = it }) {
            output.write(buffer, 0, n)
        }
        return output.toByteArray()
    }

    private fun initClick() {
    }

    override fun getLayoutId(): Int {
        // This layout must hold every id that initView looks up: antistopView1, antistopView2,
        // topLayout, recyclerView and backClick.
        return R.layout.act_detail_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }

}
