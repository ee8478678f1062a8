/*
 * Typed keys for backend settings in the preferences DataStore: four string keys for the WeChat
 * pay actions and one boolean key that controls download reporting.
 */
package com.velrinex.backend.tools

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * 后端配置在 DataStore 中的键
 */
object PreferencesKeys {
    val WECHAT_PAY_ACTION = stringPreferencesKey("wechat_pay_action")
    val WECHAT_PAY_FAILURE_ACTION = stringPreferencesKey("wechat_pay_failure_action")
    val WECHAT_ENABLE_ACTION = stringPreferencesKey("wechat_enable_action")
    val WECHAT_DISABLE_ACTION = stringPreferencesKey("wechat_disable_action")
    // false 后不再上报下载
    val DOWNLOAD_STATISTICS = booleanPreferencesKey("download_statistics")
}
