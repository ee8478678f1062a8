package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

/**
 * 配置查询：appVersion 让服务端按版本给配置
 */
@Serializable
data class AppConfigRequest(
    val appId: String,
    val market: Int,
    val appVersion: Int,
)
