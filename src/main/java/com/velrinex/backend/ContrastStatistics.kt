/*
 * Runs statistics calls in the background. initial stores the app id and market channel, and both
 * initial and action launch fire-and-forget coroutines on the IO dispatcher, so callers neither
 * wait nor see errors. Any failure goes to the shared handler, which logs it and does not rethrow.
 */
package com.velrinex.backend

import com.velrinex.backend.api.StatisticsApi
import com.velrinex.backend.constants.MarketChannel
import com.velrinex.backend.entity.statistics.request.ActionType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mu.KotlinLogging

object ContrastStatistics : CoroutineScope {

    /**
     * Logs up to eight levels of the cause chain; a missing level prints as "null" through the
     * string template. The logger declared below is read only when the handler runs, so the
     * declaration order is fine.
     */
    private val handler = CoroutineExceptionHandler { _, throwable ->
        logger.error {
            val cause =
                "${throwable.cause?.message} -> ${throwable.cause?.cause?.message} -> ${throwable.cause?.cause?.cause?.message} -> ${throwable.cause?.cause?.cause?.cause?.message} -> ${throwable.cause?.cause?.cause?.cause?.cause?.message} -> ${throwable.cause?.cause?.cause?.cause?.cause?.cause?.message} -> ${throwable.cause?.cause?.cause?.cause?.cause?.cause?.cause?.message} -> ${throwable.cause?.cause?.cause?.cause?.cause?.cause?.cause?.cause?.message}."
            val message = throwable.message
            val localizedMessage = throwable.localizedMessage
            "$cause => $message: $localizedMessage"
        }
    }
    /**
     * There is no Job in this context, so each launched coroutine is a root, and one failure does
     * not cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + handler

    private val logger = KotlinLogging.logger {}
    internal val statisticsApi = RetrofitSingle.client.create(StatisticsApi::class.java)

    private var appId: String = ""
    private var marketChannel: MarketChannel = MarketChannel.HUAWEI

    fun initial(appId: String, marketChannel: MarketChannel) {
        this.appId = appId
        this.marketChannel = marketChannel
        // The arguments are passed straight to initialTask, so the fields just set do not affect
        // this launch.
        launch {
            initialTask(appId, marketChannel)
        }
    }

    fun action(actionType: ActionType, desc: String) {
        launch {
            actionTask(actionType, desc)
        }
    }
}
