/*
 * A Retrofit interface that posts JSON bodies to three statistics paths relative to the base
 * address. Each call suspends and answers with a MobileResponse that carries no data.
 */
package com.velrinex.backend.api

import com.velrinex.backend.entity.MobileResponse
import com.velrinex.backend.entity.request.MobileAppDownloadRequest
import com.velrinex.backend.entity.statistics.request.MobileActionRequest
import com.velrinex.backend.entity.statistics.request.MobileActiveRequest
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 统计接口：激活、行为、下载
 */
interface StatisticsApi {

    @POST("statistics/active")
    suspend fun active(@Body request: MobileActiveRequest): MobileResponse<Unit>

    @POST("statistics/action")
    suspend fun action(@Body request: MobileActionRequest): MobileResponse<Unit>

    /**
     * Reports a download with the app id and market number.
     */
    @POST("statistics/download")
    suspend fun download(@Body request: MobileAppDownloadRequest): MobileResponse<Unit>
}
