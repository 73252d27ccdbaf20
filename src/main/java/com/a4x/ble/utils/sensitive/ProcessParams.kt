/*
 * Holds optional, serializable parameters for a rule's processing; each field defaults to null
 * when absent.
 */
package com.a4x.ble.utils.sensitive

import java.io.Serializable

data class ProcessParams(
    val keepPrefix: Int? = null,
    val keepSuffix: Int? = null,
    val maskChar: String? = null,
    val algorithm: String? = null,
    val salt: String? = null
): Serializable
