/*
 * Shows a two-column grid of presentation templates for one category at a time, listed from the
 * cloud store under public/ppt/<category>. Twelve radio buttons each set the current category and
 * rebuild the list. initData refills modeArray in place, and modeArray is the list the adapter
 * wraps, so it must run after initView has created the adapter. Tapping an item, when
 * JudgeUtils.BackgroundUtils allows it, posts the deck's store path to a server with OkHttp behind
 * a loading dialog and opens the returned redirect URL in WebActivity. fileName links the tab
 * handlers to the click handler that builds that path.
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

class TemplateActivity : BaseFragment() {

    private var loadDialog: Dialog? = null
    private lateinit var modeAdapter: RecyclerAdapter<ModeBean>
    private val modeArray: ArrayList<ModeBean> = ArrayList()
    private val imgArray: ArrayList<String> = ArrayList()
    private val nameArray: ArrayList<String> = ArrayList()
    /**
     * Category of the list now shown; the item click handler reads it to build the deck path, so
     * each tab handler sets it before reloading.
     */
    private var fileName = "培训"

    override fun getLayoutId(): Int {
        return R.layout.act_word_all_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    /**
     * initView must come before initData: initData ends with modeAdapter.notifyDataSetChanged, and
     * modeAdapter is lateinit, so reversing the calls throws UninitializedPropertyAccessException.
     */
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        initClick()
        initView()

        initData(fileName)

    }

    /**
     * Each tab passes the same label to fileName and to initData, which keeps the path built on
     * click in the same category as the shown list.
     */
    private fun initClick() {
        requireView().findViewById<RadioButton>(R.id.tabClick1).setOnClickListener {
            fileName = "培训"
            initData("培训")
        }
        requireView().findViewById<RadioButton>(R.id.tabClick2).setOnClickListener {
            fileName = "欧美"
            initData("欧美")
        }
        requireView().findViewById<RadioButton>(R.id.tabClick3).setOnClickListener {
            fileName = "快闪"
            initData("快闪")
        }
        requireView().findViewById<RadioButton>(R.id.tabClick4).setOnClickListener {
            fileName = "企业"
            initData("企业")
        }
        requireView().findViewById<RadioButton>(R.id.tabClick5).setOnClickListener {
            fileName = "商务"
            initData("商务")
        }
        requireView().findViewById<RadioButton>(R.id.tabClick6).setOnClickListener {
            fileName = "商业"
            initData("商业")
        }
        requireView().findViewById<RadioButton>(R.id.tabClick7).setOnClickListener {
            fileName = "唯美"
            initData("唯美")
        }
        requireView().findViewById<RadioButton>(R.id.tabClick8).setOnClickListener {
            fileName = "文艺"
            initData("文艺")
        }
        requireView().findViewById<RadioButton>(R.id.tabClick9).setOnClickListener {
            fileName = "相册"
            initData("相册")
        }
        requireView().findViewById<RadioButton>(R.id.tabClick10).setOnClickListener {
            fileName = "星空"
            initData("星空")
        }
        requireView().findViewById<RadioButton>(R.id.tabClick11).setOnClickListener {
            fileName = "总结"
            initData("总结")
        }
        requireView().findViewById<RadioButton>(R.id.tabClick12).setOnClickListener {
            fileName = "中国"
            initData("中国")
        }
    }

    /**
     * Each deck name is paired with the image of the same name; a deck with none shows no image.
     */
    private fun initData(name: String) {
        // All three lists are cleared so that switching tabs replaces the items rather than
        // appending them. modeArray is emptied in place, not reassigned, because the adapter holds
        // that same list object.
        modeArray.clear()
        nameArray.clear()
        imgArray.clear()
        val array: MutableList<String> = App.ossClouds.obtainList("public/ppt/$name").toMutableList()
        for (i in 0 until array.size) {
            val temp = array[i]
            val split = array[i].split("/")
            // Keys ending in a slash, such as a folder entry, have an empty last segment and are
            // skipped. For example, public/ppt/x/a.pptx gives the last segment a.pptx.
            if (TextUtils.isEmpty(split[split.size - 1])) continue
            // The deck test checks the extension of the last path segment only, while the image
            // test below checks the whole key.
            if (split[split.size - 1].endsWith(".ppt") || split[split.size - 1].endsWith(".pptx")) {
                nameArray.add(split[split.size - 1])
            }
            // imgArray holds the URLs that obtainTemporary returns for keys containing jpg or
            // jpeg, not the keys themselves; coverOf later picks from these.
            if (temp.contains("jpg") || temp.contains("jpeg")) {
                imgArray.add(App.ossClouds.obtainTemporary(temp))
            }
        }

        // One ModeBean is made per deck, in listing order, so an image with no deck never becomes
        // an item.
        for (i in 0 until nameArray.size) {
            val bean = ModeBean()
            bean.title = nameArray[i]
            bean.cover = ModeBean.coverOf(nameArray[i], imgArray)
            modeArray.add(bean)
        }
        modeAdapter.notifyDataSetChanged()
    }

    private fun initView() {
        loadDialog =
            PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        // The dialog stays up until the request callback closes it, whether the request succeeds
        // or fails.
        loadDialog!!.setCanceledOnTouchOutside(false)

        modeAdapter = object : RecyclerAdapter<ModeBean>(modeArray) {
            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                // The title keeps its extension because it is used in the store path; only the
                // label drops it. .pptx is removed before .ppt, since removing .ppt first would
                // turn a.pptx into ax.
                holder.setText(R.id.adapterTv, item.title.replace(".pptx", "").replace(".ppt", ""))
                val img = holder.findViewById(R.id.adapterImg) as ImageView
                Glide.with(mContext).load(item.cover)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(6))).into(img)
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_mode
            }

        }
        RecyUtils.setRyLaSpanCount(requireView().findViewById(R.id.recyclerView), mContext, 2)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = modeAdapter

        // position indexes modeArray directly, which is valid because the adapter was built on
        // that list. A tryout flag of "1" is saved before the request, and the path is formed as,
        // for example, public/ppt/x/a.pptx.
        modeAdapter.setOnItemClickListener { _, position ->
            if (JudgeUtils.BackgroundUtils(mContext)) {
                SPUtil.save(mContext, "tryout", "tryout_key", "1")
                openPPTMode(
                    "public/ppt/${fileName}/" + modeArray[position].title,
                    modeArray[position].title
                )
            }
        }
    }

    /**
     * Sends the store path and the id from MathUtils.getBlueId as form fields to Urls.getWebURLs.
     * The dialog shown here is closed by openFailed on failure, or just before WebActivity starts
     * on success.
     */
    private fun openPPTMode(path: String, title: String) {
        loadDialog?.show()
        val okHttpClient = OkHttpClient()
        val post = FormBody.Builder()
            .add("ossFileUrl", path)
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()
        val call = okHttpClient.newCall(
            Request.Builder().post(post).url(Urls.getWebURLs)
                .build()
        )
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

            override fun onResponse(call: Call, response: Response) {
                val bodyStr = response.body!!.string()
                // When BodyBean.of returns null, the raw body text is passed to onFailure as the
                // IOException message, so a bad reply and a network error both end in openFailed.
                val openPathUrl = (BodyBean.of(response, bodyStr) ?: return onFailure(call, IOException(bodyStr))).redirect_url
                loadDialog?.cancel()
                WebActivity.startActivity(mContext, openPathUrl, title)
            }
        })
    }

    /**
     * Supplies an Api built on this fragment's context.
     */
    override fun onApiCreate(): Api {
        return Api(mContext)
    }

}
