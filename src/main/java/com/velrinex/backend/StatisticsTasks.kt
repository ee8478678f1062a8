/*
 * Two suspend reporters post activation and user actions through ContrastStatistics.statisticsApi.
 * The answer is ignored, and any failure of the call is thrown into the caller's coroutine.
 */
package com.velrinex.backend

import com.velrinex.backend.constants.MarketChannel
import com.velrinex.backend.entity.statistics.request.ActionType
import com.velrinex.backend.entity.statistics.request.MobileActionRequest
import com.velrinex.backend.entity.statistics.request.MobileActiveRequest

// 上报激活
internal suspend fun initialTask(appId: String, marketChannel: MarketChannel) {
    ContrastStatistics.statisticsApi.active(MobileActiveRequest(appId, marketChannel))
}

// 上报行为
internal suspend fun actionTask(actionType: ActionType, desc: String) {
    ContrastStatistics.statisticsApi.action(MobileActionRequest(actionType, desc))
}
