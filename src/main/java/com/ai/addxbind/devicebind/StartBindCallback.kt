/*
 * A bind run drives this callback: onStepChange as it advances, onGenerateQrCode when a QR code is
 * made (the bitmap may be null), then onSuccess or onError. onNewVersion and onInfoUploaded have
 * empty default bodies, so an implementer overrides only what it needs.
 */
package com.ai.addxbind.devicebind

import android.graphics.Bitmap

/**
 * Outcome of a bind: the serial number on success, an error code, the QR code to show the camera
 * and the step reached. The bind-info hooks are optional.
 */
interface StartBindCallback {
    fun onSuccess(code: Int, serialNumber: String)

    fun onError(errorCode: Int, message: String)

    fun onGenerateQrCode(bitmap: Bitmap?)

    fun onStepChange(step: Int)

    /** The firmware the server offers for the device being bound. */
    fun onNewVersion(version: String?, downloadUrl: String?, size: Long, md5: String?) {}

    /** The device's information reached the server. */
    fun onInfoUploaded(code: Int, message: String) {}
}
