/*
 * manufacturerBytes walks the advertisement's length-type-data structures. parse and
 * parseToHexString share it and differ only in how they render the bytes: as ISO-8859-1 text,
 * which maps each byte to one char, or as TlvUtils hex.
 */
package com.a4x.ble.utils

import android.bluetooth.le.ScanResult

/**
 * Reads the manufacturer-specific structure (type 0xFF) of an advertisement: its data bytes as
 * text (for example "XX01" + reset flag + userSn) or as hex.
 */
object BleParseUtil {

    /** The data of the last 0xFF structure, or null when there is none. */
    private fun manufacturerBytes(scanRecord: ByteArray?): ByteArray? {
        if (scanRecord == null) return null
        var ret: ByteArray? = null
        var i = 0
        while (scanRecord.size - i > 2) {
            val length = scanRecord[i].toInt() and 0xFF
            if (length == 0) break
            val type = scanRecord[i + 1].toInt() and 0xFF
            val start = i + 2
            // The length counts the type byte, so the data is length-1 bytes: length 5 at i=0
            // gives bytes 2 to 5 and a next i of 6, and end is clipped to the record size.
            val end = minOf(start + length - 1, scanRecord.size)
            if (type == 0xFF) ret = scanRecord.copyOfRange(start, end)
            i = start + length - 1
        }
        return ret
    }

    @JvmStatic
    fun parse(result: ScanResult): String? {
        val bytes = manufacturerBytes(result.scanRecord?.bytes) ?: return null
        return String(bytes, Charsets.ISO_8859_1)
    }

    @JvmStatic
    fun parseToHexString(result: ScanResult): String? {
        val bytes = manufacturerBytes(result.scanRecord?.bytes) ?: return null
        return TlvUtils.toHexString(bytes)
    }

    /** Two hex digits per character; a trailing odd digit is ignored. */
    @JvmStatic
    fun hexStringToAscii(hex: String): String {
        val sb = StringBuilder()
        var i = 0
        while (i + 1 < hex.length) {
            // Each pair is parsed in base 16, so a pair that is not hex throws
            // NumberFormatException.
            sb.append(hex.substring(i, i + 2).toInt(16).toChar())
            i += 2
        }
        return sb.toString()
    }
}
