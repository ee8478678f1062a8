/*
 * Serializable body that pairs an action type with a description string.
 */
package com.velrinex.backend.entity.statistics.request

import kotlinx.serialization.Serializable

@Serializable
data class MobileActionRequest(val type: ActionType, val desc: String)
