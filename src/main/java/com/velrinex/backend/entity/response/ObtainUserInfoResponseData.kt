package com.velrinex.backend.entity.response

import kotlinx.serialization.Serializable

/**
 * 用户信息；avatar 是头像地址
 */
@Serializable
data class ObtainUserInfoResponseData(
    val avatar: String? = null,
    val name: String? = null,
    val introduction: String? = null,
)
