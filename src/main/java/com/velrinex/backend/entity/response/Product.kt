package com.velrinex.backend.entity.response

import kotlinx.serialization.Serializable

/**
 * 一个 vip 商品；price 单位为元
 */
@Serializable
data class Product(
    val id: Int,
    val name: String,
    val price: String,
)
