package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

/**
 * 创建订单（微信与支付宝相同）
 */
@Serializable
data class OrderRequest(
    val appId: String,
    val market: Int,
    val uniquelyId: String?,
    val productId: Int,
)
