/*
 * Two serializable kinds of user action, clicks and payments, encoded by their names.
 */
package com.velrinex.backend.entity.statistics.request

import kotlinx.serialization.Serializable

/**
 * 行为类型
 */
@Serializable
enum class ActionType {
    CLICK,
    PAY,
}
