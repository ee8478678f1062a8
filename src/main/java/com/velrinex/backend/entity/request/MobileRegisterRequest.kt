package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

/**
 * 手机号注册
 */
@Serializable
data class MobileRegisterRequest(
    val appId: String,
    val mobile: String?,
    val password: String?,
    val uniquelyId: String?,
)
