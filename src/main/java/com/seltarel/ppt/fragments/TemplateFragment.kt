/*
 * Lets the user pick one of twelve template folders by tab, lists the decks stored in that folder
 * with title and rounded cover, and opens a tapped deck in a web page. Each tab writes its folder
 * name into fileName and calls initData. initData rebuilds nameArray, imgArray and modeArray from
 * the folder's storage keys and refreshes modeAdapter. A tap joins fileName and the tapped
 * ModeBean's title into a storage path for openPPTMode. openPPTMode posts that path with a user id
 * to a server and starts WebActivity with the returned redirect_url.
 */
package com.seltarel.ppt.fragments

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.apkfuns.logutils.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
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

class TemplateFragment : BaseFragment() {


    private lateinit var modeAdapter: RecyclerAdapter<ModeBean>
    /**
     * Backing list for modeAdapter; initData empties and refills this same instance rather than
     * replacing it.
     */
    private val modeArray: ArrayList<ModeBean> = ArrayList<ModeBean>()
    /**
     * Scratch lists for the current folder: temporary image links here, deck file names below.
     */
    private val imgArray: ArrayList<String> = ArrayList<String>()
    private val nameArray: ArrayList<String> = ArrayList<String>()
    /**
     * Current folder under public/ppt/. It starts as the first tab's value and only the tab
     * listeners change it.
     */
    private var fileName = "培训"
    private var loadDialog: Dialog? = null

    override fun onApiCreate(): Api {
        return Api(mContext)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_word_all_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun viewCreated(view: View?, savedInstanceState: Bundle?) {
        // initClick only registers listeners, so its place is free. initView must come before
        // initData, because initData calls notifyDataSetChanged on the lateinit modeAdapter. Tab
        // taps arrive only after this method has finished.
        initClick()
        initView()
        initData(fileName)
    }

    private fun initClick() {
        // Each tab sets fileName before reloading, so a later deck tap builds its path from the
        // folder whose items are on screen. Tapping the tab already selected just reloads the same
        // folder.
        requireView().findViewById<RadioButton>(R.id.tabClick1).setOnClickListener {
            val data = "培训"
            fileName = data
            initData(data)
        }
        requireView().findViewById<RadioButton>(R.id.tabClick2).setOnClickListener {
            val data = "欧美"
            fileName = data
            initData(data)
        }
        requireView().findViewById<RadioButton>(R.id.tabClick3).setOnClickListener {
            val data = "快闪"
            fileName = data
            initData(data)
        }
        requireView().findViewById<RadioButton>(R.id.tabClick4).setOnClickListener {
            val data = "企业"
            fileName = data
            initData(data)
        }
        requireView().findViewById<RadioButton>(R.id.tabClick5).setOnClickListener {
            val data = "商务"
            fileName = data
            initData(data)
        }
        requireView().findViewById<RadioButton>(R.id.tabClick6).setOnClickListener {
            val data = "商业"
            fileName = data
            initData(data)
        }
        requireView().findViewById<RadioButton>(R.id.tabClick7).setOnClickListener {
            val data = "唯美"
            fileName = data
            initData(data)
        }
        requireView().findViewById<RadioButton>(R.id.tabClick8).setOnClickListener {
            val data = "文艺"
            fileName = data
            initData(data)
        }
        requireView().findViewById<RadioButton>(R.id.tabClick9).setOnClickListener {
            val data = "相册"
            fileName = data
            initData(data)
        }
        requireView().findViewById<RadioButton>(R.id.tabClick10).setOnClickListener {
            val data = "星空"
            fileName = data
            initData(data)
        }
        requireView().findViewById<RadioButton>(R.id.tabClick11).setOnClickListener {
            val data = "总结"
            fileName = data
            initData(data)
        }
        requireView().findViewById<RadioButton>(R.id.tabClick12).setOnClickListener {
            val data = "中国"
            fileName = data
            initData(data)
        }
    }

    private fun initData(name: String) {
        modeArray.clear()
        nameArray.clear()
        imgArray.clear()
        // The listing is returned directly, so fileName, the three lists and the adapter all
        // change together in one synchronous pass.
        App.ossClouds.obtainList("public/ppt/" + name).toMutableList().let {
            for (index in it.indices) {
                // A key ending in a slash, such as public/ppt/<folder>/, splits to an empty last
                // part because Kotlin keeps trailing empty strings, and is skipped.
                val split = it[index].split("/")
                //如果为空则跳过
                if (TextUtils.isEmpty(split[split.size-1])) continue
                //获取文件名
                if (split[split.size-1].endsWith(".ppt")||split[split.size-1].endsWith(".pptx")) {
                    // An extension match, so an image is no deck.
                    nameArray.add(split[split.size-1])
                }
                //获取图片连接
                if (it[index].contains("jpg") || it[index].contains("jpeg")) {
                    // Only keys containing jpg or jpeg become thumbnails here, so a png-only
                    // folder yields no images, and its decks show none.
                    imgArray.add(App.ossClouds.obtainTemporary(it[index]))
                }
            }
        }
        // Names and images are paired by name. A ppt with no image of its name shows none.
        for (i in nameArray.indices) {
            val modeBean = ModeBean()
            modeBean.title = nameArray.get(i)
            modeBean.cover = ModeBean.coverOf(nameArray.get(i), imgArray)
            modeArray.add(modeBean)
        }
        // Refreshes after the in-place rebuild; without it the view keeps the previous tab's rows.
        modeAdapter.notifyDataSetChanged()
    }


    private fun initView() {
        //加载中dialog
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        // An outside tap does not close it; it stays up until onResponse cancels it or onFailure
        // hands it to openFailed.
        loadDialog!!.setCanceledOnTouchOutside(false)
        modeAdapter = object : RecyclerAdapter<ModeBean>(modeArray) {
            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                // Strips .pptx before .ppt, so a.pptx becomes a; the other order would leave ax.
                // replace removes every occurrence in the title, not only the extension.
                holder.setText(R.id.adapterTv,item.title.replace(".pptx","").replace(".ppt",""))
                val adapterImg = holder.findViewById(R.id.adapterImg) as ImageView
                // RoundedCorners takes its radius in pixels, so the corners are 6 px at any screen
                // density.
                Glide.with(mContext).load(item.cover).apply(
                    RequestOptions.bitmapTransform(RoundedCorners(6)))
                    .into(adapterImg)
            }

            override fun getLayoutIdType(pos: Int): Int {
                return R.layout.adapter_mode
            }

        }
        RecyUtils.setRyLaSpanCount(
            requireView().findViewById(R.id.recyclerView),
            mContext,
            2
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = modeAdapter
        //item点击事件
        modeAdapter.setOnItemClickListener { view, i ->
            //判断权限
            val boolean = JudgeUtils.BackgroundUtils(mContext)
            // Nothing happens on a tap unless JudgeUtils.BackgroundUtils returns true.
            if (boolean) {
                //使用免费次数，记录
                SPUtil.save(mContext, "tryout", "tryout_key", "1")
                // The path keeps the extension, so title a.pptx in the current folder gives
                // public/ppt/<folder>/a.pptx. The tryout flag is saved before the request and
                // remains even if the request fails.
                openPPTMode(
                    "public/ppt/" + fileName + "/" + modeArray[i].title,
                    modeArray[i].title
                )
            }
        }
    }

    private fun openPPTMode(ossUrl: String, title: String) {
        loadDialog?.show()
        // A fresh client is built for each tap.
        val okHttpClient = OkHttpClient()
        val requestBuilder = FormBody.Builder()
            .add("ossFileUrl", ossUrl)
            .add("_w_userid", MathUtils.getBlueId(mContext))
        val formBody = requestBuilder.build()
        val request = Request.Builder()
            .post(formBody)
            .url(Urls.getWebURLs)
            .build()
        // Both callbacks arrive on an OkHttp worker thread, not the main thread.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // A response body can be consumed only once, and it is needed both for parsing and
                // as the error message, so it is read once into string.
                val string = response.body!!.string()
                // A null from BodyBean.of turns the raw body into an IOException and sends it
                // through onFailure. The return ends onResponse, so the dialog is left to
                // openFailed and no activity starts.
                val getUrl = (BodyBean.of(response, string) ?: return onFailure(call, IOException(string))).redirect_url
                loadDialog?.cancel()
                WebActivity.startActivity(mContext, getUrl, title)
            }

            // The error closes the dialog and tells the user.
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

        })
    }
}
