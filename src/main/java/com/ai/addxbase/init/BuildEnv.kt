/*
 * Maps stored environment strings to the four BuildEnv values. currentEnv reads a test-environment
 * override from NetSharePreManager and falls back to STAGING; parseEnv does the string lookup, and
 * toString returns the same string, so the two round-trip.
 */
package com.ai.addxbase.init

import android.content.Context
import com.ai.addxnet.NetSharePreManager

/**
 * app 环境
 * staging 默认
 */
enum class BuildEnv(private val mEnv: String) {
    TEST("test"), STAGING("staging"), PRE("pre"), PROD("prod-k8s");

    companion object {
        @JvmStatic
        fun currentEnv(context: Context): BuildEnv {
            val testEnv = NetSharePreManager.getInstance(context).testEnv
            // testEnv is asserted non-null, so a null value throws NullPointerException; an empty
            // string selects STAGING.
            if (testEnv!!.isNotEmpty()) {
                return parseEnv(testEnv)
            }
            return parseEnv(STAGING.toString())
        }

        @JvmStatic
        fun parseEnv(envStr: String?): BuildEnv {
            val envs = values()
            var env: BuildEnv? = null
            for (temp in envs) {
                if (temp.mEnv == envStr) {
                    env = temp
                    break
                }
            }
            // An unknown or null string, e.g. "prod" instead of "prod-k8s", ends here with
            // IllegalArgumentException.
            if (env == null) {
                throw IllegalArgumentException("BuildEnv argument exception")
            }
            return env
        }
    }

    override fun toString(): String {
        return mEnv
    }
}
