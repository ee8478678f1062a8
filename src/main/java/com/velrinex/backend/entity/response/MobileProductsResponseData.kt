package com.velrinex.backend.entity.response

import kotlinx.serialization.Serializable

/**
 * 商品列表
 */
@Serializable
data class MobileProductsResponseData(
    val products: List<Product>,
)
