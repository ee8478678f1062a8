package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

/**
 * 按登录 token 查询用户信息
 */
@Serializable
data class ObtainUserInfoRequest(
    val token: String?,
)
