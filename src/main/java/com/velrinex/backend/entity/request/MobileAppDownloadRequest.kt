package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

/**
 * 下载统计
 */
@Serializable
data class MobileAppDownloadRequest(
    val appId: String,
    val market: Int,
)
