package com.velrinex.backend.entity.response

import kotlinx.serialization.Serializable

/**
 * 微信下单结果：调起微信支付（PayReq）所需的参数
 */
@Serializable
data class WechatOrderResponseData(
    val appId: String,
    val partnerId: String,
    val prepayId: String,
    val packageValue: String,
    val nonceStr: String,
    val timeStamp: String,
    val sign: String,
)
