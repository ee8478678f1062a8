package com.velrinex.backend.entity.response

import kotlinx.serialization.Serializable

/**
 * 登录或注册后的 token
 */
@Serializable
data class LoginResponseData(
    val token: String,
)
