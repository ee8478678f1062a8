package com.velrinex.backend.entity.response

import kotlinx.serialization.Serializable

/**
 * 支付宝下单结果：交给支付宝 SDK 的订单串
 */
@Serializable
data class AliPayOrderResponseData(
    val orderInfo: String,
)
