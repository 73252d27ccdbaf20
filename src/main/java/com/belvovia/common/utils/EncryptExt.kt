/*
 * Extension that returns this string's SHA-256 string form through EncryptUtils.
 */
package com.belvovia.common.utils

fun String.sha256Encrypt(): String {
    return EncryptUtils.encryptSHA256ToString(this)
}
