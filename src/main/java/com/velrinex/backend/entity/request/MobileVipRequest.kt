package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

/**
 * 查询 vip 状态
 */
@Serializable
data class MobileVipRequest(
    val appId: String,
    val uniquelyId: String?,
)
