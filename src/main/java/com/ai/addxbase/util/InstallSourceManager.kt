/*
 * Reports whether this app was installed from Google Play by reducing the installer package name
 * to one of two labels. getInstallSource returns the cached label if there is one, and otherwise
 * runs detectInstallSource and stores its result, so detection runs once until clearCache resets
 * it.
 */
package com.ai.addxbase.util

import android.content.Context
import android.os.Build

/**
 * 应用安装来源管理器
 * 用于检测APK的安装来源
 */
object InstallSourceManager {

    // 安装来源常量
    const val SOURCE_GOOGLE_PLAY = "google-play"
    const val SOURCE_OTHER = "other"

    // 测试模式开关（仅用于开发测试，正式环境请保持false）
    @JvmStatic
    internal var isInTestMode = false

    /**
     * Holds the first detected label, which can be SOURCE_OTHER after a failed lookup; null means
     * detection has not run since start or since the last clearCache.
     */
    private var cachedSource: String? = null

    /**
     * 清除缓存的安装来源
     */
    @JvmStatic
    fun clearCache(context: Context) {
        cachedSource = null
    }

    /**
     * 获取APK安装来源
     */
    @JvmStatic
    fun getInstallSource(context: Context): String {

        // 如果缓存存在，直接返回
        cachedSource?.let { return it }

        // 检测安装来源
        val source = detectInstallSource(context)

        // 缓存结果
        cachedSource = source

        return source
    }

    /**
     * 检测APK安装来源
     */
    private fun detectInstallSource(context: Context): String {
        return try {
            val packageManager = context.packageManager

            // 获取安装来源包名
            val installerPackageName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val installSourceInfo = packageManager.getInstallSourceInfo(context.packageName)
                installSourceInfo.installingPackageName
            } else {
                @Suppress("DEPRECATION")
                packageManager.getInstallerPackageName(context.packageName)
            }

            when (installerPackageName) {
                "com.android.vending" -> {
                    // 谷歌商店
                    SOURCE_GOOGLE_PLAY
                }
                "com.google.android.feedback" -> {
                    SOURCE_GOOGLE_PLAY
                }
                else -> {
                    // 其他来源
                    SOURCE_OTHER
                }
            }
        } catch (e: Exception) {
            // Any lookup failure is reported as SOURCE_OTHER and cached like a real result.
            SOURCE_OTHER
        }
    }
}
