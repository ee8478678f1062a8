package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

/**
 * 商品查询
 */
@Serializable
data class MobileProductsRequest(
    val appId: String,
)
