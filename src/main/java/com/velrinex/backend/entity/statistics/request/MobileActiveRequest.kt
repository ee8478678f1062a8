/*
 * Serializable body that carries an app id and a market channel.
 */
package com.velrinex.backend.entity.statistics.request

import com.velrinex.backend.constants.MarketChannel
import kotlinx.serialization.Serializable

@Serializable
data class MobileActiveRequest(
    val appId: String,
    val marketChannel: MarketChannel,
)
