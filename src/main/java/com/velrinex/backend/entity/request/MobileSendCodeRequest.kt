package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

/**
 * 发送短信验证码
 */
@Serializable
data class MobileSendCodeRequest(
    val mobile: String?,
)
