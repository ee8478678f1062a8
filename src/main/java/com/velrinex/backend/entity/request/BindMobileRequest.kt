package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

/**
 * 绑定手机号，code 为短信验证码
 */
@Serializable
data class BindMobileRequest(
    val uniquelyId: String?,
    val mobile: String?,
    val code: String?,
)
