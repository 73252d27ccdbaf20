package com.ai.addxbase

/**
 * AdMob 开屏广告 ABTest 配置
 *
 * @param globalEnabled       全局开关（true=开启广告功能，false=关闭）
 * @param coldStartEnabled    冷启动开关（true=允许冷启动显示，false=禁止）
 * @param hotStartEnabled     热启动开关（true=允许热启动显示，false=禁止）
 * @param hotStartHomeOnly    是否仅主页后台回前台显示（true=仅主页，false=所有页面）
 * @param hotStartInterval    热启动间隔时间
 * @param backgroundThreshold 后台时长阈值
 * @param dailyLimit          每日最大广告展示数
 * @param adWaitTimeoutMs     开屏广告加载等待时长（毫秒，默认 5000）
 */
data class AdMobConfig(
    val globalEnabled: Boolean = false,
    val coldStartEnabled: Boolean = true,
    val hotStartEnabled: Boolean = true,
    val hotStartHomeOnly: Boolean = false,
    val hotStartInterval: Long = 300L,
    val backgroundThreshold: Long = 30L,
    val dailyLimit: Int = 5,
    val adWaitTimeoutMs: Long = 5000L
)
