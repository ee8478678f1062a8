package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

/**
 * 用验证码修改密码
 */
@Serializable
data class ChangePasswordRequest(
    val appId: String,
    val mobile: String?,
    val code: String?,
    val password: String?,
)
