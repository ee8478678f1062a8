package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

/**
 * 手机号密码登录
 */
@Serializable
data class LoginRequest(
    val appId: String,
    val mobile: String?,
    val password: String?,
    val uniquelyId: String?,
)
