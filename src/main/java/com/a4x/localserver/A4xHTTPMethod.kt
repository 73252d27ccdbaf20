/*
 * Names the HTTP methods, with RAW as the catch-all for anything unrecognised.
 */
package com.a4x.localserver

enum class A4xHTTPMethod(val rawValue: String) {
    GET("GET"),
    POST("POST"),
    PUT("PUT"),
    DELETE("DELETE"),
    HEAD("HEAD"),
    OPTIONS("OPTIONS"),
    PATCH("PATCH"),
    TRACE("TRACE"),
    CONNECT("CONNECT"),
    RAW("RAW");

    companion object {
        /**
         * The match ignores case, so "get" gives GET and an unknown name such as "FOO" gives RAW.
         */
        fun fromString(value: String): A4xHTTPMethod =
            entries.firstOrNull { it.rawValue.equals(value, ignoreCase = true) }
                ?: RAW
    }
}
