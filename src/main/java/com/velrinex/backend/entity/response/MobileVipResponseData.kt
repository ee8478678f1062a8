package com.velrinex.backend.entity.response

import kotlinx.serialization.Serializable

/**
 * vip 状态
 */
@Serializable
data class MobileVipResponseData(
    val isVip: Boolean,
)
