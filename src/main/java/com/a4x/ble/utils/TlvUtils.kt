/*
 * encodeTLVData2 writes the layout that decodeTLVData2 reads. XOR with the same key twice restores
 * the data, which is why decryptXOR only calls encryptXOR.
 */
package com.a4x.ble.utils

import com.a4x.ble.bean.TLVDataMap

/**
 * TLV frames of the A4x BLE link: each item is one tag byte, a two-byte big-endian length and the
 * value. A frame travels XORed with the BLE token.
 */
object TlvUtils {

    @JvmStatic
    fun encodeTLVData2(tlvs: List<Pair<Byte, ByteArray>>): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        for ((tag, value) in tlvs) {
            out.write(tag.toInt())
            // The length goes high byte first: 300 bytes are written as 0x01 0x2C.
            out.write((value.size shr 8) and 0xFF)
            out.write(value.size and 0xFF)
            out.write(value)
        }
        return out.toByteArray()
    }

    /** Items cut short at the end of the data are dropped. */
    @JvmStatic
    fun decodeTLVData2(data: ByteArray): TLVDataMap {
        val map = TLVDataMap()
        var i = 0
        while (i + 3 <= data.size) {
            val tag = data[i]
            // Masking with 0xFF keeps length bytes above 127 from turning negative.
            val length = ((data[i + 1].toInt() and 0xFF) shl 8) or (data[i + 2].toInt() and 0xFF)
            val start = i + 3
            if (start + length > data.size) break
            map.put(tag, data.copyOfRange(start, start + length))
            i = start + length
        }
        return map
    }

    /** XOR with the key's UTF-8 bytes, repeated; an empty key leaves the data as it is. */
    @JvmStatic
    fun encryptXOR(data: ByteArray, key: String): ByteArray {
        val k = key.toByteArray(Charsets.UTF_8)
        // A copy is returned even here, so the result never shares the caller's array.
        if (k.isEmpty()) return data.copyOf()
        // Data byte n pairs with key byte n mod the key size, so a 3-byte key is used as bytes 0,
        // 1, 2, 0, 1 and so on.
        return ByteArray(data.size) { (data[it].toInt() xor k[it % k.size].toInt()).toByte() }
    }

    @JvmStatic
    fun decryptXOR(data: ByteArray, key: String): ByteArray = encryptXOR(data, key)

    @JvmStatic
    fun toHexString(data: ByteArray?): String {
        if (data == null) return ""
        val sb = StringBuilder(data.size * 2)
        for (b in data) sb.append(String.format("%02X", b.toInt() and 0xFF))
        return sb.toString()
    }
}
