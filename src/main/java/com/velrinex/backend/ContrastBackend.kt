/*
 * Wraps the backend's user and statistics Retrofit services in one shared client whose app id,
 * market and version come from the manifest. Building the instance starts a background job that
 * loads the server config into the preferences DataStore, caches the product list in a second
 * DataStore, sends a one-time download report and then starts ContrastStatistics. The public
 * suspend methods each build a request from their arguments plus the stored app id (and market
 * where needed), log the response and return it unchanged. Callers must check success and data
 * themselves.
 */
package com.velrinex.backend

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.content.pm.PackageInfoCompat
import androidx.datastore.preferences.core.edit
import com.velrinex.backend.api.StatisticsApi
import com.velrinex.backend.api.UserApi
import com.velrinex.backend.constants.obtainMarketChannel
import com.velrinex.backend.entity.MobileResponse
import com.velrinex.backend.entity.request.AppConfigRequest
import com.velrinex.backend.entity.request.BindMobileRequest
import com.velrinex.backend.entity.request.ChangePasswordRequest
import com.velrinex.backend.entity.request.EditUserInfoRequest
import com.velrinex.backend.entity.request.LoginRequest
import com.velrinex.backend.entity.request.MobileAppDownloadRequest
import com.velrinex.backend.entity.request.MobileDeleteAccountRequest
import com.velrinex.backend.entity.request.MobileProductsRequest
import com.velrinex.backend.entity.request.MobileRegisterRequest
import com.velrinex.backend.entity.request.MobileSendCodeRequest
import com.velrinex.backend.entity.request.MobileVipRequest
import com.velrinex.backend.entity.request.ObtainUserInfoRequest
import com.velrinex.backend.entity.request.OrderRequest
import com.velrinex.backend.entity.response.AliPayOrderResponseData
import com.velrinex.backend.entity.response.AppConfigResponseData
import com.velrinex.backend.entity.response.LoginResponseData
import com.velrinex.backend.entity.response.MobileProductsResponseData
import com.velrinex.backend.entity.response.MobileVipResponseData
import com.velrinex.backend.entity.response.ObtainUserInfoResponseData
import com.velrinex.backend.entity.response.WechatOrderResponseData
import com.velrinex.backend.tools.PreferencesKeys
import com.velrinex.backend.tools.getDataStore
import com.velrinex.backend.tools.getProductsDataStore
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import mu.KLogger
import mu.KotlinLogging

/**
 * Contrast 后端接口
 */
class ContrastBackend(
    context: Context,
    private val market: Int,
    private val appId: String,
    private val appVersion: Int,
) {

    companion object {

        /**
         * Holds the first instance built; later calls return it whatever context they pass.
         */
        private var instance: ContrastBackend? = null

        /**
         * Accepts market and appId meta-data declared as either strings or integers. For example,
         * market "3" parses to 3 through toIntOrNull. An integer 3 makes getString return null, so
         * getInt gives 3. A missing entry gives 0, and a missing appId becomes "0".
         */
        fun getInstance(context: Context): ContrastBackend {
            if (instance != null) {
                return instance!!
            }
            val packageManager = context.packageManager
            val appMetadata = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val market = appMetadata.metaData.getString("market")?.toIntOrNull() ?: appMetadata.metaData.getInt("market", 0)
            val appId = appMetadata.metaData.getString("appId") ?: appMetadata.metaData.getInt("appId").toString()
            // toInt keeps only the low 32 bits of the long version code, which equals versionCode
            // whenever versionCodeMajor is zero.
            val appVersion = PackageInfoCompat.getLongVersionCode(packageInfo).toInt()
            // Constructing here runs the init block, so the startup job is launched once per
            // process, on the first call.
            instance = ContrastBackend(context, market, appId, appVersion)
            return instance!!
        }

    }

    private val logger: KLogger = KotlinLogging.logger {}

    /**
     * This catches only what escapes the coroutine, such as a throw from
     * ContrastStatistics.initial; the two loads and the download report below catch their own
     * errors.
     */
    private val handler = CoroutineExceptionHandler { _, throwable ->
        logger.error(throwable) { "超时或网络异常" }
    }

    /**
     * Both service proxies are declared before init, and Kotlin runs initializers in textual
     * order, so they are set before the launched coroutine uses them.
     */
    private val backendApi = RetrofitSingle.client.create(UserApi::class.java)
    private val statisticsApi = RetrofitSingle.client.create(StatisticsApi::class.java)

    init {
        // GlobalScope ties the job to no lifecycle. The steps run in sequence. The config load
        // runs first because it may write DOWNLOAD_STATISTICS, which updateDownloads reads next. A
        // server value of "false" therefore suppresses the report on this same launch.
        GlobalScope.launch(Dispatchers.IO + handler) {
            Log.e("tags=======", "1231231231")
            // 初始化商品配置
            initialMobileConfig(context)
            // A report that fails can't keep the statistics from starting.
            runCatching { updateDownloads(context) }.onFailure {
                logger.error { "下载统计出错: ${it.stackTraceToString()}" }
            }
            // 统计库
            ContrastStatistics.initial(appId, obtainMarketChannel(market))
        }
    }

    // 初始化商品信息
    private suspend fun initialMobileConfig(context: Context) {
        // The config load and the product load are wrapped separately, so a failure in one does
        // not skip the other.
        runCatching {
            val appConfigResponse = obtainAppConfig()
            val data = appConfigResponse.data
            // A failed or empty response leaves every stored preference as it was.
            if (appConfigResponse.success && data != null) {
                val dataStore = context.getDataStore()
                // Only fields the server sent are written, so an absent field keeps the value
                // stored by an earlier launch.
                dataStore.edit { preferences ->
                    data.wechatAction?.let {
                        preferences[PreferencesKeys.WECHAT_PAY_ACTION] = it
                    }
                    data.wechatPayFailureAction?.let {
                        preferences[PreferencesKeys.WECHAT_PAY_FAILURE_ACTION] = it
                    }
                    data.wechatEnableAction?.let {
                        preferences[PreferencesKeys.WECHAT_ENABLE_ACTION] = it
                    }
                    data.wechatDisableAction?.let {
                        preferences[PreferencesKeys.WECHAT_DISABLE_ACTION] = it
                    }
                    data.downloadStatistics?.let {
                        // Only exact "true" or "false" parse. Anything else, such as "False" or
                        // "0", falls back to true and turns reporting on.
                        preferences[PreferencesKeys.DOWNLOAD_STATISTICS] = it.toBooleanStrictOrNull() ?: true
                    }
                }
            }
        }.onFailure {
            logger.error { "加载信息出错: ${it.stackTraceToString()}" }
        }
        runCatching {
            // This is the same request that obtainProducts sends, but its response is not logged.
            val mobileProductsResponse = backendApi.obtainProducts(MobileProductsRequest(appId))
            val products = mobileProductsResponse.data?.products
            if (products != null) {
                // Replaces the whole cached product value with the new list.
                getProductsDataStore(context).updateData { products }
            } else {
                // A null list stores nothing, so the previously cached products stay.
                null
            }
        }.onFailure {
            logger.error { "加载商品信息出错: ${it.stackTraceToString()}" }
        }
    }

    // 更新统计数
    private suspend fun updateDownloads(context: Context) {
        // Takes a single snapshot of the preferences rather than observing them.
        val preferences = context.getDataStore().data.first()
        // Compares with false, so a missing key (null) counts as "not yet reported" and the report
        // is sent.
        if (preferences[PreferencesKeys.DOWNLOAD_STATISTICS] == false) return
        val mobileAppDownloadRequest = MobileAppDownloadRequest(appId, market)
        val downloadMobileResponse = statisticsApi.download(mobileAppDownloadRequest)
        // The flag clears only after the server reports success, so a failed or rejected report is
        // retried on the next launch.
        if (downloadMobileResponse.success) {
            context.getDataStore().edit { preferences ->
                preferences[PreferencesKeys.DOWNLOAD_STATISTICS] = false
            }
        }
    }

    /**
     * Unlike the startup load, this returns the response as-is, and errors thrown by the call
     * reach the caller.
     */
    suspend fun obtainAppConfig(): MobileResponse<AppConfigResponseData> {
        val appConfigRequest = AppConfigRequest(appId, market, appVersion)
        return backendApi.obtainAppConfig(appConfigRequest).also {
            logger.info { "查询配置信息：response=${it}" }
        }
    }

    /**
     * Server-side registration is scoped to this app's id. The uniquelyId is sent alongside the
     * credentials.
     */
    suspend fun register(mobile: String?, password: String?, uniquelyId: String?): MobileResponse<LoginResponseData> {
        val mobileRegisterRequest = MobileRegisterRequest(appId, mobile, password, uniquelyId)
        return backendApi.mobileRegister(mobileRegisterRequest).also {
            logger.info { "注册：response=${it}" }
        }
    }

    /**
     * Login carries the same fields as register but goes to the login endpoint.
     */
    suspend fun login(mobile: String?, password: String?, uniquelyId: String?): MobileResponse<LoginResponseData> {
        val mobileLoginRequest = LoginRequest(appId, mobile, password, uniquelyId)
        return backendApi.login(mobileLoginRequest).also {
            logger.info { "登陆：response=${it}" }
        }
    }

    /**
     * The VIP status lookup is keyed by app id and uniquelyId.
     */
    suspend fun obtainVipStatus(uniquelyId: String?): MobileResponse<MobileVipResponseData> {
        val mobileVipRequest = MobileVipRequest(appId, uniquelyId)
        return backendApi.obtainVipStatus(mobileVipRequest).also {
            logger.info { "获取用户是否vip状态：response=${it}" }
        }
    }

    /**
     * The request carries only the mobile number, with no app id.
     */
    suspend fun sendCode(mobile: String?): MobileResponse<Unit> {
        val mobileSendCodeRequest = MobileSendCodeRequest(mobile)
        return backendApi.sendCode(mobileSendCodeRequest).also {
            logger.info { "发送验证码：response=${it}" }
        }
    }

    /**
     * Identifies the user by token alone.
     */
    suspend fun obtainUserInfo(token: String?): MobileResponse<ObtainUserInfoResponseData> {
        val obtainUserInfoRequest = ObtainUserInfoRequest(token)
        return backendApi.obtainUserInfo(obtainUserInfoRequest).also {
            logger.info { "获取用户信息：response=${it}" }
        }
    }

    /**
     * The request constructor takes uniquelyId first, which differs from this method's parameter
     * order.
     */
    suspend fun bindMobile(mobile: String?, code: String?, uniquelyId: String?): MobileResponse<Unit> {
        val bindMobileRequest = BindMobileRequest(uniquelyId, mobile, code)
        return backendApi.bindMobile(bindMobileRequest).also {
            logger.info { "绑定手机号：response=${it}" }
        }
    }

    /**
     * A code, not the old password, accompanies the new password.
     */
    suspend fun changePassword(mobile: String?, code: String?, password: String?): MobileResponse<Unit> {
        val changePasswordRequest = ChangePasswordRequest(appId, mobile, code, password)
        return backendApi.changePassword(changePasswordRequest).also {
            logger.info { "修改密码：response=${it}" }
        }
    }

    /**
     * The avatar travels as raw bytes inside the request object, and only the response is logged.
     */
    suspend fun editUserInfo(token: String?, name: String?, avatar: ByteArray?, introduction: String?): MobileResponse<Unit> {
        val editUserInfoRequest = EditUserInfoRequest(token, name, avatar, introduction)
        return backendApi.editUserInfo(editUserInfoRequest).also {
            logger.info { "编辑用户信息：response=${it}" }
        }
    }

    /**
     * Deletion is scoped to this app's id and the given uniquelyId.
     */
    suspend fun deleteAccount(uniquelyId: String?): MobileResponse<Unit> {
        val mobileDeleteAccountRequest = MobileDeleteAccountRequest(appId, uniquelyId)
        return backendApi.deleteAccount(mobileDeleteAccountRequest).also {
            logger.info { "删除用户：response=${it}" }
        }
    }

    /**
     * This does not update the product DataStore, so the cache only changes at startup.
     */
    suspend fun obtainProducts(): MobileResponse<MobileProductsResponseData> {
        val mobileProductsRequest = MobileProductsRequest(appId)
        return backendApi.obtainProducts(mobileProductsRequest).also {
            logger.info { "查询商品配置：response=${it}" }
        }
    }

    // 创建微信订单
    suspend fun createOrderByWechat(productId: Int, uniquelyId: String?): MobileResponse<WechatOrderResponseData> {
        // Both order methods build an identical OrderRequest and differ only in endpoint and
        // response type.
        val orderRequest = OrderRequest(appId, market, uniquelyId, productId)
        return backendApi.createByWechat(orderRequest).also {
            logger.info { "创建微信订单：response=${it}" }
        }
    }

    // 创建支付宝订单
    suspend fun createOrderByAliPay(productId: Int, uniquelyId: String?): MobileResponse<AliPayOrderResponseData> {
        // Uses the same request shape as the WeChat order, carrying the market so the order
        // records its channel.
        val orderRequest = OrderRequest(appId, market, uniquelyId, productId)
        return backendApi.createByAliPay(orderRequest).also {
            logger.info { "创建支付宝订单：response=${it}" }
        }
    }
}
