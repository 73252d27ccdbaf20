/*
 * Relays the video player's callbacks for one device to the host through SDKPlugin.callbackMethod.
 * Each call reuses the callback's name, the eventId and serialNumber given at construction, and a
 * list of type tags that matches the list of values. Null strings are replaced by empty strings
 * before they are sent. onRenderView first stores the SurfaceView in SurfaceViewMap under the
 * serial number. Microphone frames are reduced to a single loudness number before they are sent.
 */
package com.sdk.sdk.modules

import android.util.Log
import android.view.SurfaceView

import com.a4x.player.A4xCommonEntity
import com.a4x.player.IA4xLogReportListener
import com.belvovia.common.utils.GsonUtils
import com.ai.addxvideo.addxvideoplay.addxplayer.ILiveStateListener
import com.ai.addxvideo.addxvideoplay.addxplayer.IVideoPlayer
import com.sdk.sdk.SDKPlugin

class LiveStateListenerInstance : ILiveStateListener {

    private val TAG = "LiveStateListenerLog"

    /**
     * The three properties below have no initializers, so this constructor must assign all of
     * them.
     */
    constructor(that: SDKPlugin, eventId: String, serialNumber: String) {
        this.that = that
        this.eventId = eventId
        this.serialNumber = serialNumber
    }

    var that: SDKPlugin
    var eventId: String
    var serialNumber: String

    /**
     * The state code and message are sent along with the serial number, so one receiver can tell
     * devices apart.
     */
    override fun onPlayerState(i: Int, s: String?) {
        Log.i(TAG, "$i, $s");
        that.callbackMethod(
            "onPlayerState", eventId,
            listOf("int", "string", "string"), listOf(i, s ?: "", serialNumber)
        );
    }

    override fun onRecordState(i: Int, s: String?) {
        that.callbackMethod(
            "onRecordState", eventId,
            listOf("Int", "String", "String"),
            listOf(i, s ?: "", serialNumber)
        );
    }

    override fun onDeviceMsgPush(i: Int, o: Any?) {
        Log.i(TAG, "onDeviceMsgPush-----sd-----sn:${serialNumber}")
        // Only codes 2 and 3 are relayed; any other code is logged above and then dropped.
        when (i) {
            2 -> {
                // The cast throws if code 2 arrives with another payload type; after it, o is
                // smart-cast, so o.seekTime below compiles.
                Log.i(TAG, "onDeviceMsgPush RecordPlaySeekPos: ${( o as A4xCommonEntity.RecordPlaySeekPos ).seekTime}")
                that.callbackMethod(
                    "onDeviceMsgPush",
                    eventId,
                    listOf("int", "long", "String"),
                    listOf(
                        i,
                        o.seekTime,
                        serialNumber
                    )
                )
            }

            // For code 3 the payload is discarded and an empty string is sent in its place.
            3 -> {
                that.callbackMethod(
                    "onDeviceMsgPush",
                    eventId,
                    listOf("int", "any", "string"),
                    listOf(i, "", serialNumber)
                )
            }
        }
    }

    /**
     * A null frame sends no callback, and calculateVolume runs twice for each frame: once for the
     * log and once for the value sent.
     */
    override fun onMicFrame(bs: ByteArray?) {
        bs?.also {
            Log.i(TAG, "onMicFrame ${calculateVolume(it)}")
            that.callbackMethod(
                "onMicFrame", eventId,
                listOf("float", "String"),
                listOf(
                    calculateVolume(it),
                    serialNumber
                )
            )
        }

    }

    /**
     * The player object itself is passed through as the first value, tagged object.
     */
    override fun onVideoSizeChanged(player: IVideoPlayer, s: String?) {
        that.callbackMethod(
            "onVideoSizeChanged", eventId,
            listOf("object", "string", "String"),
            listOf(player, s ?: "", serialNumber)
        )
    }

    override fun onDownloadSpeedUpdate(l: Long) {
        Log.i(TAG, "onDownloadSpeedUpdate $l")
        that.callbackMethod(
            "onDownloadSpeedUpdate", eventId,
            listOf("long", "String"),
            listOf(l, serialNumber)
        )
    }

    override fun onDebug(detail: Map<String, String>) {
        that.callbackMethod(
            "onDebug", eventId,
            listOf("map", "String"),
            listOf(detail, serialNumber)
        )
    }

    override fun onRenderView(surfaceView: SurfaceView) {
        Log.i(TAG, "onRenderView $surfaceView")
        // The view is stored before the callback, so a receiver that reacts to onRenderView can
        // already look it up by serial number.
        SurfaceViewMap.addSurfaceView(serialNumber, surfaceView)
        that.callbackMethod("onRenderView", eventId, listOf("string"), listOf(serialNumber))
    }

    override fun onMagicPixProcessState(i: Int, msg: String?) {
        that.callbackMethod(
            "onMagicPixProcessState", eventId,
            listOf("Int", "String", "String"),
            listOf(

                i,
                msg ?: "",
                serialNumber

            )
        )
    }

    /**
     * reportInfo is serialized to JSON with GsonUtils, and spreading arrayOf gives the same
     * three-item list as writing the items directly.
     */
    override fun onReport(tag: String?, reportInfo: IA4xLogReportListener.ReportInfo?) {
        that.callbackMethod(
            "onReport", eventId,
            listOf("String", "String", "String"),
            listOf(
                *arrayOf(
                    tag ?: "",
                    GsonUtils.toJson(reportInfo),
                    serialNumber
                )
            )
        )
    }


    /**
     * 麦克风音量计算
     */
    private fun calculateVolume(bs: ByteArray): Float {
        // Reads the buffer as 16-bit little-endian samples, sums their folded magnitudes and
        // returns 10·log10(1 + sum / size / 2).
        var sum = 0.0
        for (i in bs.indices step 2) {
            // little-endian 16-bit sample
            var value: Int = (bs[i].toInt() and 0xFF) + ((bs[i + 1].toInt() and 0xFF) shl 8)
            // Values from 32768 up are folded down. For example, bytes 0x00 0x80 give 32768, which
            // becomes 32767, and bytes 0xFF 0xFF give 65535, which becomes 0.
            value = if (value >= 32768) 65535 - value else value
            sum += Math.abs(value).toDouble()
        }
        // sum/size/2 is the mean sample magnitude divided by four, and the 1 + keeps silence at 0.
        // For example, bytes 0x10 0x00 give sum 16, 16/2/2 = 4, and 10·log10(5) ≈ 6.99.
        return (10 * Math.log10(1 + sum / (bs.size) / 2)).toFloat()
    }
}
