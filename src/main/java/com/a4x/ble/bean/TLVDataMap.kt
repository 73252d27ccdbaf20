/*
 * Stores byte values by one-byte tag; a repeated put replaces the earlier value.
 */
package com.a4x.ble.bean

class TLVDataMap {
  private val map = mutableMapOf<Byte, ByteArray>()

  fun get(tag: Byte): ByteArray? = map[tag]

  fun getString(tag: Byte): String = map[tag]?.toString(Charsets.UTF_8) ?: ""

  fun put(tag: Byte, value: ByteArray) {
    map[tag] = value
  }
}
