/*
 * Derives Matter setup values deterministically from a device serial, and builds random
 * alphanumeric strings. The pincode and discriminator both split the MD5 hex digest into four
 * 8-character chunks, sum them as hexadecimal numbers and reduce the sum by a modulus. Only the
 * modulus and the pincode's blocklist differ between them.
 */
package com.a4x.ble.utils

import com.belvovia.common.utils.LogUtils
import com.belvovia.common.utils.MD5Util
import java.math.BigInteger
import kotlin.random.Random

object MatterUtil {
    private const val TAG = "SmartBindSDK"
    /**
     * Seeded once from the clock and shared by every generateRandomString call.
     */
    val random = Random(System.currentTimeMillis())

    fun generatePincode(userSn: String): Long {

        val invalidPasscodes = listOf<Long>(
            11111111,
            22222222,
            33333333,
            44444444,
            55555555,
            66666666,
            77777777,
            88888888,
            12345678,
            87654321
        )
        val md5Hash = MD5Util.md5(userSn)!!

        // 提取 4 个 8 位子串
        val substrings = listOf(
            md5Hash.take(8),
            md5Hash.take(16).takeLast(8),
            md5Hash.take(24).takeLast(8),
            md5Hash.takeLast(8)
        )

        // 将 16 进制子串转换为十进制数
        val decimalValues = substrings.map { BigInteger(it, 16) }

        // 将提取的十进制数按照顺序相加得到一个大整数
        var sum = decimalValues[0].add(decimalValues[1]).add(decimalValues[2]).add(decimalValues[3])

        // 将最后的结果取模
        // 有效值差不多在(00000001-99999998) 主要要避开一些无效值
        sum = sum.remainder(BigInteger("99999998"))

        // 转成long
        var longValue = sum.toLong()

        // The remainder lies in 0..99999997. A blocklisted result such as 12345678 moves up by one
        // to 12345679, which is not itself on the list.
        if (invalidPasscodes.contains(longValue)) {
            longValue++
        }

        return longValue
    }

    fun generateDiscriminator(userSn: String): Long {
        val md5Hash = MD5Util.md5(userSn)!!

        // 提取 4 个 8 位子串
        val substrings = listOf(
            md5Hash.take(8),
            md5Hash.take(16).takeLast(8),
            md5Hash.take(24).takeLast(8),
            md5Hash.takeLast(8)
        )

        // 将 16 进制子串转换为十进制数
        val decimalValues = substrings.map { BigInteger(it, 16) }

        // 将提取的十进制数按照顺序相加得到一个大整数
        var sum = decimalValues[0].add(decimalValues[1]).add(decimalValues[2]).add(decimalValues[3])

        // 将最后的结果取模
        sum = sum.remainder(BigInteger.valueOf((1L shl 27) - 1))

        // 转成long
        var longValue = sum.toLong()

        // The modulus is 2^27 - 1 = 134217727, so the result lies in 0..134217726.
        return longValue
    }

    fun generateRandomString(length: Int): String {
        // 字符取自 [a-z][A-Z][0-9]
        val charPool: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        // Each character is drawn independently from 62 symbols; a length of zero or less gives an
        // empty string.
        val result = (1..length)
            .map { random.nextInt(0, charPool.size) }
            .map(charPool::get)
            .joinToString("")
        LogUtils.d(TAG, "joinToString :$result")
        return result
    }


}
