package com.velrinex.backend.entity

import kotlinx.serialization.Serializable

/**
 * Every answer of the backend: data is null when success is false, and message says why.
 */
@Serializable
data class MobileResponse<T>(
    val success: Boolean = false,
    val data: T? = null,
    val message: String? = null,
)
