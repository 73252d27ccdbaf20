/*
 * Collects SDK startup settings into one InitSDKConfig through chained setters, each returning the
 * same builder. Most setters write into the held config, but the logger and tracker setters
 * install global delegates at once, before build is ever called. build fills in a missing language
 * and country from the system locale, only in the main process, and returns the same config object
 * on every call.
 */
package com.ai.addxbase.init

import android.content.Context
import com.belvovia.common.EventTracker
import com.belvovia.common.LoggerDelegate
import com.belvovia.common.TrackerDelegate
import com.belvovia.common.utils.LogUtils
import com.ai.addxbase.AccountChangeListener
import com.ai.addxbase.LanguageUtils
import com.ai.addxbase.util.AppUtils

/**
 * ai base 配置构造器
 */
class InitConfigBuilder {
    private val params =
        InitSDKConfig()

    fun build(): InitSDKConfig {
        // setContext must be called first because the process check reads params.context; outside
        // the main process, language and country are left as the caller set them.
        if (AppUtils.isMainProcess(params.context)) {
            if (params.language == null) {
                params.language = LanguageUtils.getAppSupportLanuageBySystem()
            }
            if (params.countryNo == null) {
                params.countryNo = LanguageUtils.getSystemLocale().country
            }
        }
        return params
    }

    //注册用户变化事件
    fun setAccountChangeListener(listener: AccountChangeListener): InitConfigBuilder {
        params.setAccountListener(listener)
        return this
    }

    //设置上下文
    fun setContext(context: Context): InitConfigBuilder {
        // The application context is stored rather than the passed one, so the config never keeps
        // an Activity alive.
        params.setContext(context.applicationContext)
        return this
    }

    //设置国家码
    fun setCountryNo(countryNo: String): InitConfigBuilder {
        params.setCountryNo(countryNo)
        return this
    }

    // 设备唯一id，需要设置为对应的机器编码
    fun setDeviceId(deviceId: String): InitConfigBuilder {
        params.setDeviceId(deviceId)
        return this
    }

    // 设置设备名称
    fun setDeviceName(deviceName: String): InitConfigBuilder {
        params.setDeviceName(deviceName)
        return this
    }

    //是否是debug模式
    fun setIsDebug(isDebug: Boolean): InitConfigBuilder {
        params.setDebugMode(isDebug)
        return this
    }

    //设置APP语言
    fun setLanguage(language: String): InitConfigBuilder {
        params.setLanguage(language)
        return this
    }

    //设置日志打印代理类
    fun setLoggerDelegate(delegate: LoggerDelegate): InitConfigBuilder {
        LogUtils.setLogDelegate(delegate)
        return this
    }

    //设置租户id
    fun setTenantId(tenantId: String): InitConfigBuilder {
        params.setTenantId(tenantId)
        return this
    }

    //设置埋点代理类
    fun setTrackerDelegate(delegate: TrackerDelegate): InitConfigBuilder {
        // Assigned straight to the shared EventTracker, so it applies globally from this call and
        // a later call replaces it.
        EventTracker.shared.tracker = delegate
        return this
    }
}
