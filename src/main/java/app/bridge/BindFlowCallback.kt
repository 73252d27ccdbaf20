/*
 * Relays each StartBindCallback event to the plugin through callbackMethod, under the same event
 * name and the callbackId given at construction. Each call pairs a list of type tags with a list
 * of values of equal length and order.
 */
package app.bridge

import android.graphics.Bitmap
import com.ai.addxbind.devicebind.StartBindCallback
import com.sdk.sdk.SDKPlugin
import java.io.ByteArrayOutputStream

/**
 * Forwards bind-flow callback results to the plugin.
 *
 * onGenerateQrCode encodes the Bitmap as PNG bytes before passing it on.
 */
class BindFlowCallback(
    private val plugin: SDKPlugin,
    private val callbackId: String,
) : StartBindCallback {
    override fun onSuccess(code: Int, serialNumber: String) {
        plugin.callbackMethod("onSuccess", callbackId,
            listOf("Int", "String"), listOf(code, serialNumber))
    }

    override fun onError(code: Int, message: String) {
        plugin.callbackMethod("onError", callbackId,
            listOf("Int", "String"), listOf(code, message))
    }

    override fun onGenerateQrCode(bitmap: Bitmap?) {
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality of 100 does not change the output. The value sent below
        // keeps the type tag "Bitmap" even though it is now raw PNG bytes.
        bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val bytes = stream.toByteArray()
        plugin.callbackMethod("onGenerateQrCode", callbackId,
            listOf("Bitmap"), listOf(bytes))
    }

    override fun onStepChange(step: Int) {
        plugin.callbackMethod("onStepChange", callbackId,
            listOf("Int"), listOf(step))
    }
}
