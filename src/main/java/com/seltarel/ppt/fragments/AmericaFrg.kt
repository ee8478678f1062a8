/*
 * Shows the presentations stored in cloud storage under one category prefix and opens them for
 * editing in a web page. viewCreated sets up the views and click handlers, then fills the list, so
 * loadDialog and dataAdapter exist before any load or click. Tapping an item, tapping the create
 * button, or picking a local file each ends the same way: the code posts a storage key and the
 * user id to Urls.getWebURLs and opens WebActivity with the returned redirect_url. A picked file
 * is first read and uploaded on a plain thread, and its key reaches openPPT through the shared
 * path field.
 */
package com.seltarel.ppt.fragments

import android.app.Activity
import android.app.Dialog
import android.content.ContentResolver
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.apkfuns.logutils.LogUtils
import com.bumptech.glide.Glide
import com.itheima.roundedimageview.RoundedImageView
import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.lib_base.utils.ToastUtil
import com.seltarel.ppt.App
import com.seltarel.ppt.R
import com.seltarel.ppt.activitys.WebActivity
import com.seltarel.ppt.beans.BodyBean
import com.seltarel.ppt.beans.ModeBean
import com.seltarel.ppt.net.Api
import com.seltarel.ppt.net.Urls
import com.seltarel.ppt.utils.FileUtils
import com.seltarel.ppt.utils.JudgeUtils
import com.seltarel.ppt.utils.MathUtils
import com.seltarel.ppt.utils.RecyUtils
import com.seltarel.ppt.utils.baserecycler.RecyclerAdapter
import com.seltarel.ppt.utils.baserecycler.RecyclerViewHolder
import com.seltarel.ppt.utils.dialog.PopUpDialog

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class AmericaFrg : BaseFragment() {

    /**
     * Built in initView. openPPTMode null-checks it, but createPPT and openPPT use it with !!, so
     * initView must run before either of them.
     */
    private var loadDialog: Dialog? = null
    /**
     * Category segment of the storage prefix, used both for listing in initData and for building
     * the key of a tapped item.
     */
    private var fileName = "欧美"
    private lateinit var dataAdapter: RecyclerAdapter<ModeBean>
    /**
     * The adapter is given this same list, so initData clears and refills it in place and then
     * calls notifyDataSetChanged, rather than replacing it.
     */
    private var dataArray = ArrayList<ModeBean>()
    private var comStatus: String ?= null
    override fun onApiCreate(): Api? {
        return null
    }

    override fun viewCreated(view: View?, savedInstanceState: Bundle?) {
        initView()
        initClick()
        initData(fileName)
    }

    /**
     * Holds temporary URLs from obtainTemporary, not storage keys. ModeBean.coverOf matches
     * presentation names against these URLs.
     */
    private val ossImgList = ArrayList<String>()
    private val ossNameList = ArrayList<String>()

    private fun initView() {
        requireView().findViewById<ConstraintLayout>(R.id.createClick).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.inputClick).visibility = View.VISIBLE
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        loadDialog!!.setCanceledOnTouchOutside(false)
        // Stores "1" when the saved command flag is true, else "0".
        comStatus = if (SPUtil.getBoolean(mContext, "command", "command_key", false)) "1" else "0"
        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun bindData(holder: RecyclerViewHolder?, item: ModeBean, position: Int) {
                holder!!.findViewById<RoundedImageView>(R.id.adapterImg).apply {
                    Glide.with(this@AmericaFrg.mContext).load(item.cover).into(this)
                }
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }
        }
        // Passes a span count of 2 for the list's layout.
        RecyUtils.setRyLaSpanCount(
            requireView().findViewById<RecyclerView>(R.id.recyclerView),
            mContext,
            2
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = dataAdapter
        }
        dataAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // A tap opens the presentation only when this check returns true. Otherwise the
                // tap is ignored.
                if (JudgeUtils.BackgroundUtils(mContext)){
                    SPUtil.save(mContext,"tryout","tryout_key","1")
                    // Rebuilds the same key that was listed in initData. For example, title
                    // "a.pptx" gives "public/ppt/<fileName>/a.pptx".
                    val pptPath = "public/ppt/${fileName}/${dataArray[position].title}"
                    openPPTMode(pptPath,dataArray[position].title)
                }
            }
        })
    }

    /**
     * Replaces the list's contents, so the three lists are cleared first. Otherwise a second call
     * would duplicate every entry.
     */
    private fun initData(fileName:String){
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()
        // Keys under this prefix are split into presentation names and temporary image URLs, which
        // are later paired by name.
        var ossList = App.ossClouds.obtainList("public/ppt/${fileName}").toMutableList()
        LogUtils.e("toMutableList======$ossList")
        for (i in ossList.indices){
            // The last path segment is taken as the name. A key ending in "/" splits to an empty
            // last segment, and the TextUtils check skips it.
            var split = ossList[i].split("/")
            var imgName = split[split.size - 1]
            if (!TextUtils.isEmpty(imgName)){
                if (imgName.endsWith(".ppt") || imgName.endsWith(".pptx")){
                    ossNameList.add(imgName)
                }
                // This test runs on the whole key, not the name, so any key containing "jpg",
                // "jpeg" or "png" anywhere becomes an image URL.
                if (ossList[i].contains("jpg")|| ossList[i].contains("jpeg") || ossList[i].contains("png")){
                    ossImgList.add(App.ossClouds.obtainTemporary(ossList[i]))
                }
            }
        }
        // Each presentation is paired with the cover image of the same name
        for (i in ossNameList.indices){
            var mModeBean = ModeBean()
            mModeBean.title = ossNameList[i]
            // A presentation with no image of its name shows no cover.
            mModeBean.cover = ModeBean.coverOf(ossNameList[i], ossImgList)
            dataArray.add(mModeBean)
        }
        dataAdapter.notifyDataSetChanged()
    }

    private fun initClick(){
        requireView().findViewById<ConstraintLayout>(R.id.createClick).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                createPPT()
            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.inputClick).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*"
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                startActivityForResult(intent, 1)
            }
        })
    }

    /**
     * Opens a new document by sending the fixed template key public/ppt_empty.pptx instead of a
     * listed key.
     */
    private fun createPPT(){
        loadDialog!!.show()
        val client = OkHttpClient()
        val fb  =  FormBody.Builder()
            .add("ossFileUrl","public/ppt_empty.pptx")
            .add("_w_userid",MathUtils.getBlueId(mContext)).build()
        client.newCall(Request.Builder().post(fb).url(Urls.getWebURLs).build()).enqueue(object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===${e.message}")
                openFailed(loadDialog)
            }
            override fun onResponse(call: Call, response: Response) {
                val res = response.body!!.string()
                // BodyBean.of returning null sends the raw body text into onFailure as an
                // IOException. A rejected response therefore ends in openFailed, just like a
                // network error.
                val bodyBean = BodyBean.of(response, res) ?: return onFailure(call, IOException(res))
                loadDialog!!.cancel()
                WebActivity.startActivity(mContext,bodyBean.redirect_url,"新建PPT")
            }
        })
    }

    private var path = ""
    /**
     * Any result other than RESULT_OK only shows a toast. A successful result with no data URI
     * returns silently.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            ToastUtil.showShort(mContext, "请选择文件")
        } else {
            if (data?.data == null){
                return
            }
            try {
                val  selectedFileUri = data?.data
                // The name the document goes by, which a provider's path may not hold.
                val  selectedFilePath = File(FileUtils.getName(mContext, selectedFileUri!!))
                // Only the name is checked, not the content type, so any name containing "ppt" or
                // "PPT" passes.
                if(!selectedFilePath.name.contains("PPT")&& !selectedFilePath.name.contains("PPTX")&& !selectedFilePath.name.contains("ppt")&& !selectedFilePath.name.contains("pptx")){
                    ToastUtil.showShort(mContext, "请选择PPT文件")
                    return
                }
                // Reading and uploading block, so they run on a new thread. Only the path update
                // and openPPT are posted back to the UI thread.
                Thread(object : Runnable {
                    override fun run() {
                        val content: ContentResolver = mContext.getContentResolver()
                        try {
                            val  fileInputStream = content.openInputStream(selectedFileUri)
                            // This local value hides the fileName field. For example, picking
                            // "deck.pptx" gives "user/<id>/deck.pptx".
                            val fileName = "user/${MathUtils.getBlueId(mContext)}/${selectedFilePath.name}"
                            // The whole file is read into memory before upload. If upLoading
                            // returns false, nothing further happens and the dialog is not shown.
                            if (App.ossClouds.upLoading(fileName,toByteArray(fileInputStream!!)!!)){
                                activity?.runOnUiThread(object : Runnable {
                                    override fun run() {
                                        // path must be assigned before openPPT runs, because
                                        // openPPT sends path as ossFileUrl and takes only the
                                        // display name as its argument.
                                        path = fileName
                                        openPPT(selectedFilePath.name)
                                    }
                                })
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }).start()
            }catch (e:Exception){

            }
        }
    }

    /**
     * path is a full storage key and title is the tab title passed to WebActivity. The request
     * shape is the same as in createPPT and openPPT.
     */
    private fun openPPTMode(path:String,title:String){
        if (null != loadDialog) {
            loadDialog!!.show()
        }
        val client = OkHttpClient()
        val fb  =  FormBody.Builder()
            .add("ossFileUrl",path)
            .add("_w_userid",MathUtils.getBlueId(mContext))
            .build()
        client.newCall(Request.Builder().post(fb).url(Urls.getWebURLs).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===${e.message}")
                openFailed(loadDialog)
            }
            override fun onResponse(call: Call, response: Response) {
                val res = response.body!!.string()
                val bodyBean = BodyBean.of(response, res) ?: return onFailure(call, IOException(res))
                val pptUrl = bodyBean.redirect_url
                if (null != loadDialog) {
                    loadDialog!!.cancel()
                }
                WebActivity.startActivity(mContext,pptUrl,title)
            }
        })
    }

    /**
     * Also saves the tryout flag, as an item tap does, before requesting the edit URL for the
     * uploaded key in path.
     */
    fun openPPT(name: String) {
        loadDialog!!.show()
        SPUtil.save(mContext, "tryout", "tryout_key", "1")
        val client = OkHttpClient()
        val fb = FormBody.Builder()
            .add("ossFileUrl", path)
            .add("_w_userid", MathUtils.getBlueId(mContext)).build()
        val request =
            Request.Builder().post(fb).url(Urls.getWebURLs).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===${e.message}")
                openFailed(loadDialog)
            }
            override fun onResponse(call: Call, response: Response) {
                val res = response.body!!.string()
                LogUtils.e("res=========$res")
                val bodyBean = BodyBean.of(response, res) ?: return onFailure(call, IOException(res))
                val pptUrl = bodyBean.redirect_url
                loadDialog!!.dismiss()
                WebActivity.startActivity(mContext, pptUrl, name)
            }

        })
    }


    @Throws(IOException::class)
    fun toByteArray(input: InputStream): ByteArray? {
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        var n = 0
        while (-1 != (input.read(buffer).also { n = it })) {
            output.write(buffer, 0, n)
        }
        return output.toByteArray()
    }


    override fun getLayoutId(): Int {
        // Returns the layout that initView searches for createClick, inputClick and recyclerView.
        return R.layout.frg_viewpager_layout
    }

    override fun getTitleView(): View? {
        return null
    }

}
