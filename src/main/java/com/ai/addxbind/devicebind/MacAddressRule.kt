package com.ai.addxbind.devicebind

import com.ai.addxbase.InterceptRule
import java.util.regex.Pattern

/**
 * MAC 地址规则:
 * - 拦截 MAC 地址格式
 */
class MacAddressRule : InterceptRule {
    /**
     * Flags only the exact colon form, e.g. 00:1A:2B:3C:4D:5E. Dashed or unseparated MACs pass.
     */
    override fun isViolated(input: String): Pair<Boolean, Pair<Int, String?>> {
        // MAC 地址的常见正则表达式
        val pattern = Pattern.compile("^[0-9A-Fa-f]{2}(:[0-9A-Fa-f]{2}){5}$")  // 格式: xx:xx:xx:xx:xx:xx

        // 输入是否匹配 MAC 地址
        if (pattern.matcher(input).find()) {
            // A violation carries code -10408. A pass returns 0 with an empty message.
            return Pair(true, Pair(-10408, "Invalid User SN: $input Detected as a MAC address."))
        }

        return Pair(false, Pair(0, ""))
    }
}
