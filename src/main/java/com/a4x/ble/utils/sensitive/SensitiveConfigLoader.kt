/*
 * Loads a SensitiveConfig once from the sensitive_config.json asset and caches it for all callers.
 * getConfig uses double-checked locking on an AtomicBoolean, so only the first caller runs
 * loadConfig under the object's lock. Later calls return the cached value.
 */
package com.a4x.ble.utils.sensitive

import com.google.gson.Gson

import android.content.Context

import com.belvovia.common.utils.LogUtils
import com.ai.addxbase.contentprovider.MyApp

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 配置加载器：从 assets 中的 JSON 文件加载配置
 */
object SensitiveConfigLoader {
    private var config: SensitiveConfig? = null
    private val initialized = AtomicBoolean(false)

    private fun loadConfig(context: Context) {
        try {
            val inputStream = context.assets.open("sensitive_config.json")
            inputStream.use { stream ->
                val jsonString = stream.bufferedReader().use { reader ->
                    reader.readText()
                }
                val gson = Gson()
                config = gson.fromJson(
                    jsonString,
                    SensitiveConfig::class.java
                )
                LogUtils.i("SensitiveConfigLoader", "Sensitive config loaded successfully")
            }
        } catch (e: Exception) {
            LogUtils.e("SensitiveConfigLoader", "Failed to load sensitive config", e)
            // A missing or malformed asset leaves config null for the rest of the process.
            config = null
        }
    }

    fun getConfig(): SensitiveConfig? {
        if (!initialized.get()) {
            synchronized(this) {
                if (!initialized.get()) {
                    loadConfig(MyApp.getInstance())
                    // This flag is set even when loading failed, so a failed load is never
                    // retried.
                    initialized.set(true)
                }
            }
        }
        return config
    }
}
