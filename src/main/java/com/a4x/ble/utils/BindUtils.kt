/*
 * Holds bind helpers: a numeric dotted-version comparison, a mapping from the account's node name
 * to a short environment code, and named BLE version thresholds.
 */
package com.a4x.ble.utils

import com.belvovia.common.utils.LogUtils
import com.ai.addxbase.AccountManager
import kotlin.math.max

object BindUtils {
    fun compareVersions(version1: String, version2: String): Int {
        LogUtils.i("BindUtils", "version1:$version1, version2:$version2")
        var version1 = version1
        var version2 = version2
        // Anything after the first hyphen is dropped, so "2.0.4-beta" compares as "2.0.4". Each
        // remaining part must parse as an integer or toInt throws.
        version1 = version1.split("-", limit = 2)[0]
        version2 = version2.split("-", limit = 2)[0]
        val v1: List<Int> =
            version1.split(".").map {
                it.toInt()
            }
        val v2: List<Int> =
            version2.split(".").map {
                it.toInt()
            }

        val maxLength = max(v1.size, v2.size)
        // Missing parts count as zero, so "2.0" equals "2.0.0", and "2.1" against "2.0.9" returns
        // 1 at the second part.
        for (i in 0..<maxLength) {
            val num1 = if (i < v1.size) v1[i] else 0
            val num2 = if (i < v2.size) v2[i] else 0

            if (num1 != num2) {
                return num1.compareTo(num2)
            }
        }
        return 0
    }

    fun getEnv(): String {
        // Both test regions collapse to "test"; an unknown node falls through to an empty string.
        when (AccountManager.getInstance().node) {
            "prod" -> return "cn"
            "pre" -> return "pre"
            "test" -> return "test"
            "staging" -> return "staging"
            "staging-eu" -> return "staging-eu"
            "staging-us" -> return "staging-us"
            "prod-eu" -> return "eu"
            "prod-us" -> return "us"
            "pre-eu" -> return "pre-eu"
            "pre-us" -> return "pre-us"
            "test-eu" -> return "test"
            "test-us" -> return "test"
        }
        return ""
    }

    enum class BleVersion(val version: String) {
        VERSION_MIN("0.0.0"),
        VERSION_2_0_4("2.0.4"),
        VERSION_2_0_3("2.0.3"),
        VERSION_2_0_2("2.0.2"),
        VERSION_2_0_1("2.0.1"),
        VERSION_2_0_0("2.0.0"),
        VERSION_MAX("999.999.999")
    }
}
