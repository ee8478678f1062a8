package com.velrinex.backend.constants

import kotlinx.serialization.Serializable

/**
 * 应用市场渠道；market 是清单里 "market" 的值
 */
@Serializable
enum class MarketChannel(val market: Int) {
    HUAWEI(1),
    XIAOMI(2),
    OPPO(3),
    VIVO(4),
}

/**
 * An unknown market counts as HUAWEI.
 */
fun obtainMarketChannel(market: Int): MarketChannel =
    MarketChannel.entries.firstOrNull { it.market == market } ?: MarketChannel.HUAWEI
