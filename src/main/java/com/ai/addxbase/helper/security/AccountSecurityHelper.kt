package com.ai.addxbase.helper.security

import android.content.Context
import android.util.Log
import android.util.Pair

import com.belvovia.common.utils.EncryptUtils
import com.belvovia.common.utils.LogUtils
import com.ai.addx.model.UserBean
import com.ai.addx.model.request.PasswordEncryptEntry
import com.ai.addxbase.helper.SharePreManager
import com.ai.addxbase.util.AppFuntionHelper
import com.ai.addxnet.ApiClient

import java.security.SecureRandom

import rx.Observable

/**
 * Account Security Helper
 * Handles password encryption check, local password storage, etc.
 */
object AccountSecurityHelper {

    private const val TAG = "AccountSecurity"
    private const val AES_TRANSFORMATION = "AES/CBC/PKCS5Padding"

    /**
     * Check if password encryption is required for the given email or phone
     * @param email User email (optional)
     * @param phone User phone (optional)
     * @param errorHandler Custom error handler for negative backend result codes
     * @return Observable<Boolean> true if encryption is required
     */
    @JvmStatic
    fun checkIfPasswordEncryptionRequired(
        email: String?,
        phone: String?,
        errorHandler: ((Int) -> Unit)? = null
    ): Observable<Boolean> {
        // When both are blank, no backend call is made and encryption is reported as not required.
        if (email.isNullOrBlank() && phone.isNullOrBlank()) {
            LogUtils.d(TAG, "No email or phone provided, skip encryption check")
            return Observable.just(false)
        }

        val request = PasswordEncryptEntry(
            email,
            phone
        )

        return ApiClient.getInstance().checkEncryptInfo(request)
            .flatMap {
                if (it.result < 0) {
                    LogUtils.e(TAG, "Password encryption check failed, code: ${it.result}")
                    // invoke returns Unit, so the throw only happens when no handler is given;
                    // with a handler the stream completes without emitting.
                    errorHandler?.invoke(it.result) ?: throw Exception("check encrypt error")
                    return@flatMap Observable.empty<Boolean>()
                }
                // Only encry == 1 means required; a missing data body reads as false.
                val needEncrypt = it.data?.encry == 1
                LogUtils.d(TAG, "Password encryption check success, needEncrypt: $needEncrypt")
                return@flatMap Observable.just(needEncrypt)
            } as Observable<Boolean>
    }

    /**
     * Check password encryption requirement from UserBean
     * @param user UserBean instance
     * @return Observable<Boolean> true if encryption is required
     */
    @JvmStatic
    fun checkIfPasswordEncryptionRequired(user: UserBean?): Observable<Boolean> {
        return checkIfPasswordEncryptionRequired(user?.email, user?.phone, null)
    }

    /**
     * Encrypt password using SHA256 (lowercase)
     * Returns lowercase hex string of SHA256 hash, or an empty string for null
     */
    @JvmStatic
    fun encryptPasswordForRequest(password: String?): String {
        // SHA-256 hex, lowercased; null input gives an empty string, not a hash.
        return if (password != null) EncryptUtils.encryptSHA256ToString(password).lowercase() else ""
    }

    /**
     * Save password to local storage
     * @param context Application context
     * @param email Email to save
     * @param password Password to save (will be encrypted)
     * @return Boolean indicating success
     */
    @JvmStatic
    fun savePasswordToLocal(context: Context, email: String, password: String): Boolean {
        // This flavor passes the plain password to the KB setter and always returns true.
        if (AppFuntionHelper.isKIWIBIT()) {
            SharePreManager.getInstance(context).setAccountPasswordForKB(email, password)
            return true
        } else {
            return try {
                val key = generateStableKey(context)
                val iv = generateRandomIV()
                val encryptedData = EncryptUtils.encryptAES(
                    password.toByteArray(),
                    key,
                    AES_TRANSFORMATION,
                    iv
                )

                if (encryptedData != null) {
                    // Stored layout is Base64 of the 16-byte IV followed by the ciphertext;
                    // getPasswordFromLocal splits at byte 16.
                    val combined = iv + encryptedData
                    val encryptedPassword =
                        android.util.Base64.encodeToString(combined, android.util.Base64.NO_WRAP)
                    SharePreManager.getInstance(context).setAccountPassword(email, encryptedPassword)
                    Log.d(TAG, "save password success")
                    true
                } else {
                    Log.e(TAG, "save password failed")
                    false
                }
            } catch (e: Exception) {
                Log.e(TAG, "save password failed", e)
                false
            }
        }
    }

    /**
     * Get password from local storage
     * @param context Application context
     * @return Pair<String, String> (email, password) or null if not found or on error
     */
    @JvmStatic
    fun getPasswordFromLocal(context: Context): Pair<String, String>? {
        if (AppFuntionHelper.isKIWIBIT()) {
            return SharePreManager.getInstance(context).accountPasswordForKB
        } else {
            try {
                val salt = SharePreManager.getInstance(context).getPasswordEncryptSalt()

                if (salt.isEmpty()) {
                    // No salt yet: a stored password is still unencrypted, migrate it
                    val accountPassword = SharePreManager.getInstance(context).getAccountPassword()
                    val email = accountPassword.first
                    val encryptedPassword = accountPassword.second

                    if (!(email.isNullOrBlank()) && !(encryptedPassword.isNullOrBlank())) {
                        // generateStableKey creates the salt during this save, so later calls take
                        // the decrypt path below; the stored value is returned as read.
                        savePasswordToLocal(context, email, encryptedPassword)
                        return accountPassword
                    }
                }

                val accountPassword = SharePreManager.getInstance(context).getAccountPassword()
                val email = accountPassword.first
                val encryptedPassword = accountPassword.second

                if (encryptedPassword.isEmpty()) {
                    Log.w(TAG, "no password saved")
                    return null
                }

                val key = generateStableKey(context)
                val data = android.util.Base64.decode(encryptedPassword, android.util.Base64.NO_WRAP)

                // Anything shorter than one IV cannot hold the layout written by
                // savePasswordToLocal.
                if (data.size < 16) {
                    Log.e(TAG, "encrypted data format error")
                    return null
                }

                // Bytes 0-15 are the IV, the rest is ciphertext.
                val iv = data.sliceArray(0..15)
                val encryptedData = data.sliceArray(16 until data.size)

                val decryptedData = EncryptUtils.decryptAES(
                    encryptedData,
                    key,
                    AES_TRANSFORMATION,
                    iv
                )

                // A decryption returning null still yields the email with an empty password.
                return Pair(
                    email,
                    if (decryptedData != null) String(decryptedData) else ""
                )
            } catch (e: Exception) {
                Log.e(TAG, "get password failed", e)
                return null
            }
        }
    }

    /**
     * Clear saved password from local storage
     * @param context Application context
     */
    @JvmStatic
    fun clearSavedPassword(context: Context) {
        try {
            if (AppFuntionHelper.isKIWIBIT()) {
                // Clearing writes empty strings rather than removing entries, and leaves the salt
                // in place.
                SharePreManager.getInstance(context).setAccountPasswordForKB("", "")
            } else {
                SharePreManager.getInstance(context).setAccountPassword("", "")
            }
            Log.d(TAG, "clear password success")
        } catch (e: Exception) {
            Log.e(TAG, "clear password failed", e)
        }
    }

    /**
     * Generate stable encryption key for password storage
     * Derives from package name + stored salt
     */
    private fun generateStableKey(context: Context): ByteArray {
        // The salt is created once and persisted; changing or losing it makes previously saved
        // passwords undecryptable.
        var salt = SharePreManager.getInstance(context).getPasswordEncryptSalt()

        if (salt.isEmpty()) {
            salt = generateRandomSalt()
            SharePreManager.getInstance(context).setPasswordEncryptSalt(salt)
            Log.d(TAG, "generate new salt")
        }

        val combined = context.packageName + salt
        val keyHex = EncryptUtils.encryptSHA256ToString(combined)

        // SHA-256 gives 64 hex chars; the first 32 become 16 bytes, an AES-128 key.
        return hexStringToByteArray(keyHex.take(32))
    }

    /**
     * Generate random salt for encryption
     */
    private fun generateRandomSalt(): String {
        val random = SecureRandom()
        // 16 random bytes encode to a 24-character Base64 string.
        val saltBytes = ByteArray(16)
        random.nextBytes(saltBytes)
        return android.util.Base64.encodeToString(saltBytes, android.util.Base64.NO_WRAP)
    }

    /**
     * Generate random IV for AES encryption
     */
    private fun generateRandomIV(): ByteArray {
        val random = SecureRandom()
        // 16 bytes matches the AES block size needed for CBC; each save gets a fresh IV.
        val iv = ByteArray(16)
        random.nextBytes(iv)
        return iv
    }

    /**
     * Convert hex string to byte array
     */
    private fun hexStringToByteArray(hex: String): ByteArray {
        // Expects an even length; an odd length would index past the end.
        val len = hex.length
        val bytes = ByteArray(len / 2)
        var i = 0
        while (i < len) {
            // Each pair of hex digits forms one byte, e.g. "a3" gives 0xA3.
            bytes[i / 2] =
                ((Character.digit(hex[i], 16) shl 4) + Character.digit(hex[i + 1], 16)).toByte()
            i += 2
        }
        return bytes
    }
}
