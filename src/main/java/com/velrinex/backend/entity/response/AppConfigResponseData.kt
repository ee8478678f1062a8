package com.velrinex.backend.entity.response

import kotlinx.serialization.Serializable

/**
 * 应用配置：广告、支付开关与微信支付相关的动作；downloadStatistics 为 "false" 时不再上报下载
 */
@Serializable
data class AppConfigResponseData(
    val adSwitch: Boolean = false,
    val paySwitch: Boolean = false,
    val wechatAction: String? = null,
    val wechatPayFailureAction: String? = null,
    val wechatEnableAction: String? = null,
    val wechatDisableAction: String? = null,
    val downloadStatistics: String? = null,
)
