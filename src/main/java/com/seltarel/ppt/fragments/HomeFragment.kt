/*
 * Builds the home tab and turns its taps into screen launches or server requests. initView fills a
 * three-page ViewPager2, which only the radio buttons can switch, and a three-image banner.
 * initClick wires the search box and the category tiles, each behind PermissionUtils and, for
 * most, JudgeUtils.BackgroundUtils. The create and import tiles both post an ossFileUrl and a user
 * id to Urls.getWebURLs and open the returned redirect_url in WebActivity. Import first uploads
 * the picked file's bytes on a worker thread, then stores the upload key in `path`, which openPPT
 * reads. loadDialog is shown while those requests run.
 */
package com.seltarel.ppt.fragments

import android.app.Activity
import android.content.Intent
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.apkfuns.logutils.LogUtils
import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.lib_base.utils.ToastUtil
import com.seltarel.ppt.App
import com.seltarel.ppt.R
import com.seltarel.ppt.activitys.AestheticismActivity
import com.seltarel.ppt.activitys.AmericaActivity
import com.seltarel.ppt.activitys.BusinessActivity
import com.seltarel.ppt.activitys.ChinaActivity
import com.seltarel.ppt.activitys.CommerceActivity
import com.seltarel.ppt.activitys.EnterpriseActivity
import com.seltarel.ppt.activitys.FestivalActivity
import com.seltarel.ppt.activitys.IssueActivity
import com.seltarel.ppt.activitys.LiteratureActivity
import com.seltarel.ppt.activitys.MeetingActivity
import com.seltarel.ppt.activitys.PartyBuildingActivity
import com.seltarel.ppt.activitys.ReportActivity
import com.seltarel.ppt.activitys.SelResultActivity
import com.seltarel.ppt.activitys.SummarizeActivity
import com.seltarel.ppt.activitys.TrainActivity
import com.seltarel.ppt.activitys.WebActivity
import com.seltarel.ppt.activitys.WebViewActivity
import com.seltarel.ppt.beans.BodyBean
import com.seltarel.ppt.beans.XbannerDataBean
import com.seltarel.ppt.net.Api
import com.seltarel.ppt.net.Urls
import com.seltarel.ppt.utils.FileUtils
import com.seltarel.ppt.utils.JudgeUtils
import com.seltarel.ppt.utils.MathUtils
import com.seltarel.ppt.utils.PermissionUtils
import com.seltarel.ppt.utils.dialog.PopUpDialog
import com.stx.xhb.xbanner.XBanner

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

class HomeFragment : BaseFragment() {
    /**
     * Assigned in initView on each view creation, so createPPT and openPPT must not run before it.
     * It is shown when a request starts and closed on a good response or handed to openFailed on
     * failure.
     */
    private lateinit var loadDialog: Dialog
    /**
     * One banner page per drawable id, in this order; index 2 is the only page with a click
     * action.
     */
    private val imgArr = intArrayOf(R.drawable.home_banner1, R.drawable.home_banner2, R.drawable.home_banner3)
    /**
     * Server-side key of the last uploaded file. onActivityResult sets it on the UI thread just
     * before openPPT, which sends it as ossFileUrl. Until then it stays empty.
     */
    private var path = ""
    /**
     * Last search term; blank input is replaced by this same default before SelResultActivity is
     * started.
     */
    private var editStr = "商务"
    /**
     * Model list handed to XBanner, rebuilt from imgArr in initView.
     */
    private val xBannerDataBeans = ArrayList<XbannerDataBean>()
    override fun getLayoutId(): Int {
        return R.layout.frg_home_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    /**
     * initView must come first: it assigns the lateinit loadDialog that the tiles reach through
     * createPPT.
     */
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initClick()
    }

    /**
     * Pages in the order the tabs select them: index 0 for tabClick2, 1 for tabClick3, 2 for
     * tabClick9. The adapter reads size and items straight from this list.
     */
    var viewPagerArray = ArrayList<BaseFragment>()
    private fun initView() {
        // A view made again (after leaving the tab and coming back) starts from new pages and banner
        // data, not on top of the old ones.
        viewPagerArray.clear()
        xBannerDataBeans.clear()
        viewPagerArray.add(RecommendFrg())
        viewPagerArray.add(CreativityFrg())
        viewPagerArray.add(AlbumFrg())
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        loadDialog.setCanceledOnTouchOutside(false)
        // Swiping is off, so the page changes only through the setCurrentItem calls in initClick.
        requireView().findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false
        // Built with `this`, so the pages are child fragments tied to HomeFragment's lifecycle.
        // createFragment hands back the prebuilt instance at that index rather than making a new
        // one.
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return viewPagerArray.size
            }

            override fun createFragment(position: Int): Fragment {
                return viewPagerArray[position]
            }
        }
        // Three drawable ids give three XbannerDataBean models, one per banner page.
        for (i in imgArr) {
            val xbannerDataBean = XbannerDataBean()
            xbannerDataBean.img = i
            xBannerDataBeans.add(xbannerDataBean)
        }
        requireView().findViewById<XBanner>(R.id.xBanner)?.setBannerData(R.layout.home_img_layout, xBannerDataBeans)
        // For each page, the inflated home_img_layout's R.id.img gets the model's drawable as its
        // background.
        requireView().findViewById<XBanner>(R.id.xBanner)?.loadImage { banner, model, view, position ->
            val imageView = view.findViewById<ImageView>(R.id.img)
            imageView.setBackgroundResource((model as XbannerDataBean).img)
        }
        // Only the third banner (position 2) opens WebViewActivity; clicks on positions 0 and 1 do
        // nothing.
        requireView().findViewById<XBanner>(R.id.xBanner).setOnItemClickListener { banner, model, view, position -> if (position == 2) WebViewActivity.startActivity(mContext, "PPT制作，这个技能让你瞬间与众不同") }
    }

    private fun initClick() {
        // The `true` argument animates the switch, because user swiping is disabled.
        requireView().findViewById<RadioButton>(R.id.tabClick2).setOnClickListener { requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0, true) }
        requireView().findViewById<RadioButton>(R.id.tabClick3).setOnClickListener { requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, true) }
        requireView().findViewById<RadioButton>(R.id.tabClick9).setOnClickListener { requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(2, true) }
        // Search button: with permission, a blank or whitespace-only entry falls back to the
        // default term. Unlike the keyboard action, this path leaves the field's text as typed.
        requireView().findViewById<TextView>(R.id.selClick).setOnClickListener(View.OnClickListener {
            if (!PermissionUtils.judgePermission(requireActivity())) {
                return@OnClickListener
            }
            editStr = requireView().findViewById<EditText>(R.id.editView).text.toString()
            if (editStr.isBlank()) editStr = "商务"
            SelResultActivity.startActivity(mContext, editStr)
        })
        // Keyboard action: hides the soft keyboard and writes the default term back into the field
        // when it was blank. It returns false on every path, including a failed permission check,
        // so the action is never reported as consumed.
        requireView().findViewById<EditText>(R.id.editView).setOnEditorActionListener { v, actionId, event ->
            if (!PermissionUtils.judgePermission(requireActivity())) {
                return@setOnEditorActionListener false
            }
            val manager = mContext.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(v.windowToken, 0)
            editStr = v.text.toString()
            if (editStr.isBlank()) {
                editStr = "商务"
                v.text = "商务"
            }
            SelResultActivity.startActivity(mContext, editStr)
            false
        }
        // This tile and every category tile down to festivalClick use the same two gates in order:
        // PermissionUtils, then JudgeUtils.BackgroundUtils. If either returns false, nothing is
        // launched.
        requireView().findViewById<TextView>(R.id.gongzuoClick).setOnClickListener(View.OnClickListener {
            if (!PermissionUtils.judgePermission(requireActivity())) {
                return@OnClickListener
            }
            if (!JudgeUtils.BackgroundUtils(mContext)) {
                return@OnClickListener
            }
            ReportActivity.startActivity(mContext)
        })
        requireView().findViewById<TextView>(R.id.schoolClick).setOnClickListener(View.OnClickListener {
            if (!PermissionUtils.judgePermission(requireActivity())) {
                return@OnClickListener
            }
            if (!JudgeUtils.BackgroundUtils(mContext)) {
                return@OnClickListener
            }
            MeetingActivity.startActivity(mContext)
        })
        requireView().findViewById<TextView>(R.id.qingxinClick).setOnClickListener(View.OnClickListener {
            if (!PermissionUtils.judgePermission(requireActivity())) {
                return@OnClickListener
            }
            if (!JudgeUtils.BackgroundUtils(mContext)) {
                return@OnClickListener
            }
            AestheticismActivity.startActivity(mContext)
        })
        requireView().findViewById<TextView>(R.id.shangwuClick).setOnClickListener(View.OnClickListener {
            if (!PermissionUtils.judgePermission(requireActivity())) {
                return@OnClickListener
            }
            if (!JudgeUtils.BackgroundUtils(mContext)) {
                return@OnClickListener
            }
            BusinessActivity.startActivity(mContext)
        })
        requireView().findViewById<TextView>(R.id.guofengClick).setOnClickListener(View.OnClickListener {
            if (!PermissionUtils.judgePermission(requireActivity())) {
                return@OnClickListener
            }
            if (!JudgeUtils.BackgroundUtils(mContext)) {
                return@OnClickListener
            }
            ChinaActivity.startActivity(mContext)
        })
        requireView().findViewById<TextView>(R.id.shangyeClick).setOnClickListener(View.OnClickListener {
            if (!PermissionUtils.judgePermission(requireActivity())) {
                return@OnClickListener
            }
            if (!JudgeUtils.BackgroundUtils(mContext)) {
                return@OnClickListener
            }
            CommerceActivity.startActivity(mContext)
        })
        requireView().findViewById<TextView>(R.id.oumeiClick).setOnClickListener(View.OnClickListener {
            if (!PermissionUtils.judgePermission(requireActivity())) {
                return@OnClickListener
            }
            if (!JudgeUtils.BackgroundUtils(mContext)) {
                return@OnClickListener
            }
            AmericaActivity.startActivity(mContext)
        })
        requireView().findViewById<TextView>(R.id.wenyiClick).setOnClickListener(View.OnClickListener {
            if (!PermissionUtils.judgePermission(requireActivity())) {
                return@OnClickListener
            }
            if (!JudgeUtils.BackgroundUtils(mContext)) {
                return@OnClickListener
            }
            LiteratureActivity.startActivity(mContext)
        })
        requireView().findViewById<TextView>(R.id.peixunClick).setOnClickListener(View.OnClickListener {
            if (!PermissionUtils.judgePermission(requireActivity())) {
                return@OnClickListener
            }
            if (!JudgeUtils.BackgroundUtils(mContext)) {
                return@OnClickListener
            }
            TrainActivity.startActivity(mContext)
        })
        requireView().findViewById<TextView>(R.id.zongjieClick).setOnClickListener(View.OnClickListener {
            if (!PermissionUtils.judgePermission(requireActivity())) {
                return@OnClickListener
            }
            if (!JudgeUtils.BackgroundUtils(mContext)) {
                return@OnClickListener
            }
            SummarizeActivity.startActivity(mContext)
        })
        requireView().findViewById<TextView>(R.id.dangjianClick).setOnClickListener(View.OnClickListener {
            if (!PermissionUtils.judgePermission(requireActivity())) {
                return@OnClickListener
            }
            if (!JudgeUtils.BackgroundUtils(mContext)) {
                return@OnClickListener
            }
            PartyBuildingActivity.startActivity(mContext)
        })
        requireView().findViewById<TextView>(R.id.qihuaClick).setOnClickListener(View.OnClickListener {
            if (!PermissionUtils.judgePermission(requireActivity())) {
                return@OnClickListener
            }
            if (!JudgeUtils.BackgroundUtils(mContext)) {
                return@OnClickListener
            }
            EnterpriseActivity.startActivity(mContext)
        })
        requireView().findViewById<TextView>(R.id.fabuClick).setOnClickListener(View.OnClickListener {
            if (!PermissionUtils.judgePermission(requireActivity())) {
                return@OnClickListener
            }
            if (!JudgeUtils.BackgroundUtils(mContext)) {
                return@OnClickListener
            }
            IssueActivity.startActivity(mContext)
        })
        requireView().findViewById<TextView>(R.id.festivalClick).setOnClickListener(View.OnClickListener {
            if (!PermissionUtils.judgePermission(requireActivity())) {
                return@OnClickListener
            }
            if (!JudgeUtils.BackgroundUtils(mContext)) {
                return@OnClickListener
            }
            FestivalActivity.startActivity(mContext)
        })
        // The blank-deck tile passes the same two gates before createPPT sends its request.
        requireView().findViewById<ConstraintLayout>(R.id.careteClick).setOnClickListener(View.OnClickListener {
            if (!PermissionUtils.judgePermission(requireActivity())) {
                return@OnClickListener
            }
            if (!JudgeUtils.BackgroundUtils(mContext)) {
                return@OnClickListener
            }
            createPPT()
        })
        // Import checks only the permission. The picker accepts any MIME type, so the PPT name
        // check is made in onActivityResult.
        requireView().findViewById<ConstraintLayout>(R.id.inputClick).setOnClickListener(View.OnClickListener {
            if (!PermissionUtils.judgePermission(requireActivity())) {
                return@OnClickListener
            }
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            // Request code 1; onActivityResult does not compare it, so any result reaching this
            // fragment goes through the same handling.
            startActivityForResult(intent, 1)
        })
    }

    /**
     * 创建一个空的PPT
     */
    private fun createPPT() {
        // The dialog stays up until onResponse cancels it or openFailed receives it. The callbacks
        // run on OkHttp's thread, not the UI thread.
        loadDialog.show()
        val client = OkHttpClient()
        // Points the server at a fixed empty template, paired with the id from
        // MathUtils.getBlueId.
        val formBody = FormBody.Builder().add("ossFileUrl", "public/ppt_empty.pptx").add("_w_userid", MathUtils.getBlueId(mContext)).build()
        val requests = Request.Builder().post(formBody).url(Urls.getWebURLs).build()
        val call = client.newCall(requests)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

            override fun onResponse(call: Call, response: Response) {
                // string() reads the whole body and closes it, so this text is the only copy that
                // BodyBean.of and the error path can use.
                val json = response.body!!.string()
                // When BodyBean.of yields null, the response takes the onFailure path, with the
                // body text as the exception message so it appears in the log.
                val bodyBean = BodyBean.of(response, json) ?: return onFailure(call, IOException(json))
                val url = bodyBean.redirect_url
                loadDialog.cancel()
                // BackgroundUtils is checked again after the round trip. If it now fails, the
                // dialog is closed but no page opens.
                if (!JudgeUtils.BackgroundUtils(mContext)) {
                    return
                }
                WebActivity.startActivity(mContext, url, "新建PPT")
            }
        })
    }

    /**
     * 获取本地PPT
     */
    private fun openPPT(name: String) {
        // Same request as createPPT, but it sends `path`, the freshly uploaded key, and uses
        // `name` as the page title. It also records "1" under tryout_key in SPUtil before sending.
        loadDialog.show()
        SPUtil.save(mContext, "tryout", "tryout_key", "1")
        val client = OkHttpClient()
        val formBody = FormBody.Builder().add("ossFileUrl", path).add("_w_userid", MathUtils.getBlueId(mContext)).build()
        val requests = Request.Builder().post(formBody).url(Urls.getWebURLs).build()
        val call = client.newCall(requests)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                openFailed(loadDialog)
            }

            override fun onResponse(call: Call, response: Response) {
                val json = response.body!!.string()
                LogUtils.e("res=========$json")
                val bodyBean = BodyBean.of(response, json) ?: return onFailure(call, IOException(json))
                val url = bodyBean.redirect_url
                // No second BackgroundUtils check here, unlike createPPT.
                loadDialog.dismiss()
                WebActivity.startActivity(mContext, url, name)
            }
        })
    }

    /**
     * A cancelled picker (any result other than RESULT_OK) only shows a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        /*
         * 选择文件返回
         * */if (resultCode != Activity.RESULT_OK) {
            ToastUtil.showShort(mContext, "请选择文件")
            return
        }
        // With no returned Intent or no Uri, nothing happens.
        if (data != null && data.data != null) {
            try {
                //得到上传文件的uri
                val uri = data.data //本地uri
                // This File is only used for its name, in the upload key and the title: the name the
                // document goes by, which a provider's path may not hold. The bytes are read through
                // the content resolver, not from this path.
                val file = File(FileUtils.getName(mContext, uri!!)) //创建本地文件对象
                val fileName = file.name
                // The check is a case-sensitive substring match over that name, not an extension
                // test. "report.pptx" passes through "ppt", "a.PPTX" through "PPT", but "a.Ppt" is
                // rejected.
                if (!fileName!!.contains("PPT") && !fileName.contains("PPTX") && !fileName.contains("ppt") && !fileName.contains("pptx")) {
                    ToastUtil.showShort(mContext, "请选择PPT文件")
                    return
                }
                // 在子线程上传到OSS
                Thread(Runnable {
                    val contentResolver = mContext.contentResolver
                    try {
                        val inputStream = contentResolver.openInputStream(uri)
                        // This local `path` shadows the field. For example, id "u1" and file
                        // "deck.pptx" give "user/u1/deck.pptx".
                        val path = "user/" + MathUtils.getBlueId(mContext) + "/" + file.name //文件路径名称
                        if (App.ossClouds.upLoading(path, toByteArray(inputStream!!)!!)) { //上传成功
                            // When the fragment is no longer attached, activity is null and the
                            // document is not opened.
                            activity?.runOnUiThread {
                                // Must be set before openPPT, which reads the field for
                                // ossFileUrl.
                                this@HomeFragment.path = path
                                openPPT(file.name)
                            }
                        }
                    } catch (e: IOException) {
                        // An IOException from opening or reading the stream ends the worker with
                        // only a printed stack trace.
                        e.printStackTrace()
                    }
                }).start()
            } catch (e: Exception) {
                //这里没啥操作
            }
        }
    }

    /**
     * 输入流转化成byte[]
     *
     * @param input
     * 输入流
     * @return byte[]
     */
    fun toByteArray(input: InputStream): ByteArray? {
        // Copies the stream in 4096-byte chunks until read returns -1. A 10,000-byte stream is
        // read as 4096, 4096 and 1808 bytes, then -1. The result is never null despite the
        // nullable return type.
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        var n = 0
        // `also` stores each read count in n so that write copies only the bytes just filled.
        while (-1 != input.read(buffer).also { n = it }) {
            output.write(buffer, 0, n)
        }
        return output.toByteArray()
    }

    /**
     * Clears the search field each time the fragment resumes, for example on return from
     * SelResultActivity.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<EditText>(R.id.editView).setText("")
    }

    /**
     * BaseFragment hook; supplies an Api built on mContext.
     */
    override fun onApiCreate(): Api {
        return Api(mContext)
    }
}
