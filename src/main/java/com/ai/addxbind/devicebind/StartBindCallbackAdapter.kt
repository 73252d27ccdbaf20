/*
 * No-op StartBindCallback implementation so subclasses override only what they need. It also adds
 * two open callbacks of its own: a three-bitmap onGenerateQrCode overload and onProcess, whose
 * message defaults to null.
 */
package com.ai.addxbind.devicebind

import android.graphics.Bitmap

open class StartBindCallbackAdapter: StartBindCallback {
    override fun onSuccess(code: Int, serialNumber: String) {

    }

    override fun onError(errorCode: Int, message: String) {

    }

    override fun onGenerateQrCode(bitmap: Bitmap?) {

    }

    /**
     * 生成二维码回调。
     *
     * @param appQrBitmap APP端使用的二维码Bitmap
     * @param processedQrBitmap qr码白底Bitmap，主要是提供给设备端的处理后的二维码
     * @param serialBitmap 用于提供给设备端的sn 二维码
     */
    open fun onGenerateQrCode(appQrBitmap: Bitmap?, processedQrBitmap: Bitmap?, serialBitmap: Bitmap?) {

    }

    override fun onStepChange(step: Int) {

    }

    open fun onProcess(code: Int, message: Any? = null) {

    }
}
