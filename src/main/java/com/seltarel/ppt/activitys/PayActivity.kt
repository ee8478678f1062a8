/*
 * Sells VIP products through WeChat Pay. onBaseCreate builds a vertical list whose rows mark the
 * selected position. initData fills products from the backend on an IO coroutine. toPay creates an
 * order for the selected product, copies the order's fields into a PayReq and hands it to the
 * WeChat API. The payment's result is not handled in this screen.
 */
package com.seltarel.ppt.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.seltarel.lib_base.utils.ToastUtil
import com.seltarel.ppt.App
import com.seltarel.ppt.R
import com.seltarel.ppt.net.Api
import com.seltarel.ppt.utils.MathUtils
import com.seltarel.ppt.utils.RecyUtils
import com.seltarel.ppt.utils.baserecycler.RecyclerAdapter
import com.seltarel.ppt.utils.baserecycler.RecyclerViewHolder
import com.tencent.mm.opensdk.modelpay.PayReq
import com.velrinex.backend.ContrastBackend
import com.velrinex.backend.entity.response.Product

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 开通 VIP：列出后端的 VIP 商品，选中的一个用微信支付；支付结果由 WXPayEntryActivity 处理
 */
class PayActivity : BaseActivity() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, PayActivity::class.java))
        }
    }

    /** VIP 商品 */
    private val products = ArrayList<Product>()
    /** 选中的商品位置 */
    private var selected = 0
    /**
     * lateinit: created in onBaseCreate before initData can notify it.
     */
    private lateinit var productAdapter: RecyclerAdapter<Product>

    override fun getLayoutId(): Int = R.layout.act_pay_layout

    override fun getTitleView(): View? = findViewById(R.id.layout_title)

    override fun onApiCreate(): Api? = null

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        setBackTitle("开通VIP")
        val recyclerView = findViewById<RecyclerView>(R.id.product_recycler)
        RecyUtils.setRyLayoutManagerVer(recyclerView, mContext)
        productAdapter = object : RecyclerAdapter<Product>(products) {
            override fun getLayoutIdType(viewType: Int): Int = R.layout.adapter_product

            override fun bindData(holder: RecyclerViewHolder, item: Product, position: Int) {
                holder.setText(R.id.item_name, item.name)
                holder.setText(R.id.item_price, "¥${item.price}")
                // Every bind sets isSelected from selected, so the row layout can style the chosen
                // item by its selected state.
                holder.itemView.isSelected = position == selected
            }
        }
        productAdapter.setOnItemClickListener { _, position ->
            selected = position
            productAdapter.notifyDataSetChanged()
        }
        recyclerView.adapter = productAdapter
        findViewById<View>(R.id.pay_click).setOnClickListener { toPay() }
        // Runs after the adapter exists, because initData's main-thread part notifies it.
        initData()
    }

    private fun initData() {
        lifecycleScope.launch(Dispatchers.IO) {
            val response = ContrastBackend.getInstance(mContext).obtainProducts()
            lifecycleScope.launch(Dispatchers.Main) {
                val list = response.data?.products
                // A null list shows the backend's message. A list is appended to products, and
                // selected stays 0, so the first product starts out chosen.
                if (list == null) ToastUtil.showShort(mContext, response.message) else products.addAll(list)
                productAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 创建微信订单后调起微信；没有微信时订单不会被支付
     */
    private fun toPay() {
        // Does nothing while the list is empty or selected is out of range.
        val product = products.getOrNull(selected) ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            // The order is created for the product's id and the value from MathUtils.getBlueId.
            val response = ContrastBackend.getInstance(mContext).createOrderByWechat(product.id, MathUtils.getBlueId(mContext))
            val order = response.data
            lifecycleScope.launch(Dispatchers.Main) {
                // A failed answer or missing order data shows the backend's message and stops
                // here.
                if (!response.success || order == null) {
                    ToastUtil.showShort(mContext, response.message)
                    return@launch
                }
                val req = PayReq()
                req.appId = order.appId
                req.partnerId = order.partnerId
                req.prepayId = order.prepayId
                req.packageValue = order.packageValue
                req.nonceStr = order.nonceStr
                req.timeStamp = order.timeStamp
                req.sign = order.sign
                // A false from sendReq means the request was not handed to WeChat, and it is
                // reported as WeChat not being installed.
                if (!App.wxApi.sendReq(req)) ToastUtil.showShort(mContext, "请先安装微信")
            }
        }
    }
}
