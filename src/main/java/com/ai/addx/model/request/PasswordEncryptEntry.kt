/*
 * Data-class request body with nullable email and phone, both given defaults, so either may be
 * omitted.
 */
package com.ai.addx.model.request

data class PasswordEncryptEntry(
    val email: String? = "",
    val phone: String? = ""
) : BaseEntry()
