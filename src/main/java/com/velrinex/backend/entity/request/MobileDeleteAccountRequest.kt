package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

/**
 * 注销账号
 */
@Serializable
data class MobileDeleteAccountRequest(
    val appId: String,
    val uniquelyId: String?,
)
