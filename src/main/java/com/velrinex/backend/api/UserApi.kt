/*
 * A Retrofit interface for the account, config, product and order calls. Each call posts its
 * request as the JSON body to a path relative to the base address and suspends until a
 * MobileResponse arrives; its success and message tell whether data is set. Depending on the call,
 * the account is named by mobile, by uniquelyId or by token.
 */
package com.velrinex.backend.api

import com.velrinex.backend.entity.MobileResponse
import com.velrinex.backend.entity.request.AppConfigRequest
import com.velrinex.backend.entity.request.BindMobileRequest
import com.velrinex.backend.entity.request.ChangePasswordRequest
import com.velrinex.backend.entity.request.EditUserInfoRequest
import com.velrinex.backend.entity.request.LoginRequest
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
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 用户、配置、商品与订单接口
 */
interface UserApi {

    @POST("mobile/config")
    suspend fun obtainAppConfig(@Body request: AppConfigRequest): MobileResponse<AppConfigResponseData>

    /**
     * Registration takes the same fields as login and answers with the same LoginResponseData.
     */
    @POST("mobile/register")
    suspend fun mobileRegister(@Body request: MobileRegisterRequest): MobileResponse<LoginResponseData>

    @POST("mobile/login")
    suspend fun login(@Body request: LoginRequest): MobileResponse<LoginResponseData>

    @POST("mobile/vip")
    suspend fun obtainVipStatus(@Body request: MobileVipRequest): MobileResponse<MobileVipResponseData>

    @POST("mobile/sendCode")
    suspend fun sendCode(@Body request: MobileSendCodeRequest): MobileResponse<Unit>

    @POST("mobile/userInfo")
    suspend fun obtainUserInfo(@Body request: ObtainUserInfoRequest): MobileResponse<ObtainUserInfoResponseData>

    /**
     * Names the account by uniquelyId, not by token.
     */
    @POST("mobile/bindMobile")
    suspend fun bindMobile(@Body request: BindMobileRequest): MobileResponse<Unit>

    /**
     * Carries no token or uniquelyId: the account is picked by appId and mobile and checked by
     * code.
     */
    @POST("mobile/changePassword")
    suspend fun changePassword(@Body request: ChangePasswordRequest): MobileResponse<Unit>

    /**
     * The avatar bytes go out as a JSON array of numbers, one per byte, so the body grows to
     * several times the image size.
     */
    @POST("mobile/editUserInfo")
    suspend fun editUserInfo(@Body request: EditUserInfoRequest): MobileResponse<Unit>

    /**
     * Names the account by appId and uniquelyId.
     */
    @POST("mobile/deleteAccount")
    suspend fun deleteAccount(@Body request: MobileDeleteAccountRequest): MobileResponse<Unit>

    @POST("mobile/products")
    suspend fun obtainProducts(@Body request: MobileProductsRequest): MobileResponse<MobileProductsResponseData>

    /**
     * Both order calls take the same OrderRequest and differ only in path and answer type.
     */
    @POST("mobile/order/wechat")
    suspend fun createByWechat(@Body request: OrderRequest): MobileResponse<WechatOrderResponseData>

    @POST("mobile/order/alipay")
    suspend fun createByAliPay(@Body request: OrderRequest): MobileResponse<AliPayOrderResponseData>
}
