package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

/**
 * 编辑用户信息；avatar 是头像图片的字节
 */
@Serializable
data class EditUserInfoRequest(
    val token: String?,
    val name: String?,
    val avatar: ByteArray?,
    val introduction: String?,
)
