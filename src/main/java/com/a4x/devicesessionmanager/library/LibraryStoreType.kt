/*
 * Ties each store type to a string; fromValue finds an exact match or returns null.
 */
package com.a4x.devicesessionmanager.library

/**
 * Store type for library operations.
 */
enum class LibraryStoreType(val value: String) {
    CLOUD("cloud"),
    LOCAL("local"),
    SDCARD("sdcard");

    companion object {
        fun fromValue(value: String): LibraryStoreType? = entries.find { it.value == value }
    }
}
