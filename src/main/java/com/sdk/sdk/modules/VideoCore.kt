/*
 * Routes method calls from an SDKPlugin, selected by name, to the live video player for one
 * device. videoCoreCall compares methodName with each supported name in turn. It reads the device
 * serial number from args[0] and any further arguments by position, then calls the matching method
 * on the player that LiveManagerInstance returns for that serial. Results go back through
 * SDKPlugin.callbackMethod, which receives an event name, the caller's event id, a list of type
 * labels and a matching list of values. addListener also keeps per-device state: it attaches a
 * state listener to the player, stores it in SurfaceViewMap and installs a data-channel listener
 * on the device's PlayControl.
 */
package com.sdk.sdk.modules

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.a4x.player.A4xCommonEntity
import com.a4x.player.internal.PlayControl
import com.belvovia.common.utils.BitmapUtils
import com.belvovia.common.utils.GsonUtils
import com.belvovia.common.utils.PathUtils
import com.ai.addx.model.response.BaseResponse
import com.ai.addx.model.response.PreLocationResponse
import com.ai.addxbase.CallBack
import com.ai.addxbase.DirManager
import com.ai.addxbase.SmartDeviceCore
import com.ai.addxvideo.addxvideoplay.addxplayer.IVideoPlayer
import com.ai.addxvideo.addxvideoplay.addxplayer.LiveManagerInstance
import com.ai.settingcore.DeviceSleepPlanCore
import com.sdk.sdk.SDKPlugin
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Passes both outcomes of a player operation back under the same messageId. The labels "Int" and
 * "String" match the value list by position, so the receiver can pair each value with its label.
 */
private fun getLiveCallBack(callbackMethod: SDKPlugin,messageId:String): A4xCommonEntity.ILiveCallback {
    return object : A4xCommonEntity.ILiveCallback{
        override fun onSuccess(code: Int, msg: String) {
            val types = listOf<Any?>("Int", "String")
            val values = listOf<Any?>(code, msg)
            callbackMethod.callbackMethod("onSuccess", messageId, types, values)
        }

        override fun onError(code: Int, errorMsg: String) {
            val types = listOf<Any?>("Int", "String")
            val values = listOf<Any?>(code, errorMsg)
            callbackMethod.callbackMethod("onError", messageId, types, values)
        }

    }
}

/**
 * Does the same lookup that the earlier branches write inline with creatLivePlayer, keyed by the
 * serial number.
 */
private fun getVideoPlayer(deviceId:String): IVideoPlayer{
    return LiveManagerInstance.getInstance().creatLivePlayer(deviceId)
}

/**
 * The branches are separate ifs, so every name is tested on each call, and an unknown name does
 * nothing and reports nothing. If args is null, args?.get(0).toString() gives the text "null", and
 * the player is looked up under that serial. If args has fewer items than a branch reads, the call
 * throws IndexOutOfBoundsException.
 */
fun videoCoreCall(that: SDKPlugin,
                  methodName:String,
                  eventId:String,
                  args: List<*>?){
    Log.i("videoCoreCall", "videoCoreCall, ${methodName}, ${args}")

    if (methodName =="addListener"){
        val serialNumber = args?.get(0).toString()
        val player = LiveManagerInstance.getInstance().creatLivePlayer(serialNumber)
        val instance = LiveStateListenerInstance(that,eventId,serialNumber)

        // The same listener object goes into SurfaceViewMap under the serial and is attached to
        // the player on the next line.
        SurfaceViewMap.addLiveStateListener(serialNumber,instance)
        player.addListener(instance)
        val controlPlayer = PlayControl.getPlayControl(serialNumber)
        // The handler acts only on messages whose type is "canChangeResolution" and ignores all
        // others.
        controlPlayer.setDataChannelMessageListener { type, msg ->
            // Reports whether the device currently allows changing the resolution
            if (type == "canChangeResolution") {
                try {
                    val msgObj = JSONObject(msg)
                    // A missing "value" field counts as supported. For example, {"value":0} gives
                    // supported=false and pushes (10, false, serial), while {} gives (10, true,
                    // serial).
                    val value = msgObj.optInt("value", 1) // default support
                    val supported = value == 1
                    that.callbackMethod("onDeviceMsgPush",eventId,
                        listOf<Any?>("int", "bool","string"),
                        listOf<Any?>(
                            10,
                            supported,
                            serialNumber
                        ))
                } catch (e: Exception) {
                    // Malformed JSON makes the JSONObject constructor throw. The error is caught
                    // and only logged, so nothing is pushed to the plugin.
                    Log.e("VideoCore", "canChangeResolution parse failed: ${e.message}")
                }
            }
        }
    }
    if (methodName =="audioEnable"){
        val serialNumber = args?.get(0).toString()
        // A missing or non-Boolean second argument becomes null here, and the call below turns it
        // into false, which disables audio.
        val enable = args?.get(1) as? Boolean
        val player = LiveManagerInstance.getInstance().creatLivePlayer(serialNumber)
        player.audioEnable(enable ?: false)
    }
    if (methodName =="speakEnable"){
        val serialNumber = args?.get(0).toString()
        val enable = args?.get(1) as? Boolean
        val player = LiveManagerInstance.getInstance().creatLivePlayer(serialNumber)
        player.speakEnable(enable ?: false)
    }
    if (methodName =="startLive"){
        val serialNumber = args?.get(0).toString()
        // A missing or non-map second argument leaves params null, so all three fields below take
        // their defaults: false, false and "auto".
        val params = args?.get(1) as? Map<String, Any>
        val player = LiveManagerInstance.getInstance().creatLivePlayer(serialNumber)
        val custom = A4xCommonEntity.CustomParam()
        custom.verifyDormancyPlan = params?.get("verifyDormancyPlan") as? Boolean ?: false
        custom.isAPMode = params?.get("isAPMode") as? Boolean ?: false
        custom.resolution = params?.get("resolution") as? String ?: "auto"
        // startLive and stopLive take no callback, so the plugin gets no result event for them
        // from this file.
        player.startLive(custom)
    }
    if (methodName =="stopLive"){
        val serialNumber = args?.get(0).toString()
        Log.i("videoCoreCall", "stopLive, $serialNumber")
        val player = LiveManagerInstance.getInstance().creatLivePlayer(serialNumber)
        player.stopLive()
    }
    if (methodName =="setWhiteLight"){
        val serialNumber = args?.get(0).toString()
        val enable = args?.get(1) as? Boolean
        val player = LiveManagerInstance.getInstance().creatLivePlayer(serialNumber)
        // The light result comes back through getLiveCallBack under eventId, as onSuccess or
        // onError.
        player.setWhiteLight(enable ?: false, getLiveCallBack(that,eventId))
    }
    if (methodName =="setResolution"){
        val serialNumber = args?.get(0).toString()
        // The resolution is passed on as text. A null second argument becomes the string "null".
        val resolution = args?.get(1).toString()
        val player = LiveManagerInstance.getInstance().creatLivePlayer(serialNumber)
        player.setResolution(resolution,getLiveCallBack(that,eventId))
    }
    if (methodName =="startRecord"){
        val serialNumber = args?.get(0).toString()
        val player = LiveManagerInstance.getInstance().creatLivePlayer(serialNumber)
        // The second argument is appended directly to getRecordVideoPath() with no separator
        // added, so it must carry any separator and extension it needs.
        player.startRecord(DirManager.getInstance().getRecordVideoPath()+args?.get(1).toString())
    }
    if (methodName =="stopRecord"){
        val serialNumber = args?.get(0).toString()
        val player = LiveManagerInstance.getInstance().creatLivePlayer(serialNumber)
        player.stopRecord()
    }

    if (methodName =="setAlarm"){
        val serialNumber = args?.get(0).toString()
        val player = getVideoPlayer(serialNumber)
        player.setAlarm(getLiveCallBack(that,eventId))
    }

    if (methodName =="destroyLive"){
        val serialNumber = args?.get(0).toString()
        val player = getVideoPlayer(serialNumber)
        player.destroyLive()
    }

    if (methodName =="screenShot"){
        val serialNumber = args?.get(0).toString()
        val player = getVideoPlayer(serialNumber)
        // Failures are sent as onError with the code and message. If success brings a null bitmap,
        // no event is sent at all.
        player.screenShot(1.0,object : A4xCommonEntity.ScreenSpotCallBack{
            override fun onError(code: Int, message: String?) {
                val types = listOf<Any?>("Int", "String")
                val values = listOf<Any?>(code, message)
                that.callbackMethod("onError", eventId, types, values)
            }

            override fun onSuccess(code: Int, bitmap: Bitmap?) {
                bitmap?.let {
                    val types = listOf<Any?>("Int", "String","Bitmap")
                    val outputStream = ByteArrayOutputStream()
                    // The frame is sent as PNG bytes even though its type label reads "Bitmap".
                    // PNG is lossless, so the quality value of 100 has no effect.
                    it.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                    val bytes: ByteArray = outputStream.toByteArray()
                    val values = listOf<Any?>(code, "screen shot success", bytes)
                    that.callbackMethod("onSuccess", eventId, types, values)
                }
            }

        })
    }

    if (methodName == "addPreLocationPoint"){
        val serialNumber = args?.get(0).toString()
        val player = getVideoPlayer(serialNumber)
        val pointName = args?.get(1).toString()
        // The third argument must be encoded image bytes. If it is absent, or BitmapFactory cannot
        // decode it, bitmap stays null and the branch ends without any callback.
        val byteArray = args?.get(2) as? ByteArray
        var bitmap: Bitmap? = null
        if (byteArray != null){
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray!!.size)
        }
        if (bitmap != null){
            val dfSdcard: DateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
            // The file name joins the DCIM path, a separator, the tenant id, a 14-digit local
            // timestamp and ".png". The image is saved before the point is sent to the player.
            val path = PathUtils.getExternalDcimPath() + File.separator + SmartDeviceCore.getInstance()
                .getmTenantId() + dfSdcard.format(Date()) + ".png"

            BitmapUtils.saveBitmap(bitmap,path)
            player.addPreLocationPoint(pointName,bitmap,getLiveCallBack(that,eventId))
        }
    }
    if (methodName =="deletePreLocationPoint"){
        val serialNumber = args?.get(0).toString()
        val player = getVideoPlayer(serialNumber)
        // A missing or non-Int index falls back to 0.
        val pointIndex = args?.get(1) as? Int
        player.deletePreLocationPoint(pointIndex ?: 0,getLiveCallBack(that,eventId))
    }
    if (methodName =="getPreLocationPoints"){
        val serialNumber = args?.get(0).toString()
        val player = getVideoPlayer(serialNumber)
        player.getPreLocationPoints(object : A4xCommonEntity.IPerLocationPointCallback{
            override fun onSuccess(code: Int, model: List<PreLocationResponse.DataBean.PreLocationBean>?) {
                // A negative code ends the callback silently, so the caller receives neither
                // onSuccess nor onError.
                if (code < 0) return
                val types = listOf<Any?>("Int", "String","Any")
                // The points are wrapped as {"list": [...]} and sent as one JSON string in the
                // third value.
                val values = listOf<Any?>(code, "success", GsonUtils.toJson(mapOf("list" to model)))
                that.callbackMethod("onSuccess", eventId, types, values)
            }

            override fun onError(code: Int, errorMsg: String?) {
                val types = listOf<Any?>("Int", "String")
                val values = listOf<Any?>(code, errorMsg)
                that.callbackMethod("onError", eventId, types, values)
            }

        })
    }
    if (methodName == "setPreLocationPoint"){
        val serialNumber = args?.get(0).toString()
        val player = getVideoPlayer(serialNumber)
        // The index is passed to the player as text, not as a number.
        val index = args?.get(1).toString()
        player.setPreLocationPoint(index,getLiveCallBack(that,eventId))
    }
    if (methodName == "setPtz"){
        val serialNumber = args?.get(0).toString()
        val player = getVideoPlayer(serialNumber)
        // Only Double arguments pass this cast. An integer value gives null, and null is what
        // setPtz then receives.
        val rotation = (args?.get(1) as? Double)?.toFloat()
        val rotation1 = (args?.get(2) as? Double)?.toFloat()
        player.setPtz(rotation,rotation1,getLiveCallBack(that,eventId))
    }
    if (methodName == "switchHandsetAndSpeaker"){
        val serialNumber = args?.get(0).toString()
        val player = getVideoPlayer(serialNumber)
        val isEarphone = args?.get(1) as? Boolean
        player.switchHandsetAndSpeaker(isEarphone ?: false)
    }
    if (methodName == "changeVoice"){
        val serialNumber = args?.get(0).toString()
        val player = getVideoPlayer(serialNumber)
        // A missing or non-Int volume falls back to 0.
        val currentVoice = args?.get(1) as? Int
        player.changeVoice(currentVoice ?: 0)
    }
    if (methodName == "autoResolutionSwitchEnable"){
        val serialNumber = args?.get(0).toString()
        val player = getVideoPlayer(serialNumber)
        val enable = args?.get(1) as? Boolean
        player.autoResolutionSwitchEnable(enable ?: false)
    }
    if (methodName == "magicPixEnable"){
        val serialNumber = args?.get(0).toString()
        val player = getVideoPlayer(serialNumber)
        val enable = args?.get(1) as? Boolean
        player.magicPixEnable(enable ?: false)
    }
    if (methodName == "startSdcard"){
        val serialNumber = args?.get(0).toString()
        val player = getVideoPlayer(serialNumber)
        // Only Int values pass this cast. A Long argument gives 0, so playback starts from time 0.
        val createTime = (args?.get(1)) as? Int ?: 0
        Log.i("VideoCore", "startTime: ${createTime.toLong()}")
        player.startSdcard(createTime.toLong())
    }
    if (methodName == "stopSdcard"){
        val serialNumber = args?.get(0).toString()
        val player = getVideoPlayer(serialNumber)
        player.stopSdcard()
    }
    if (methodName == "getSDVideoList"){
        val serialNumber = args?.get(0).toString()
        val player = getVideoPlayer(serialNumber)
        // The seconds are widened to Long before being multiplied by 1000, so the product cannot
        // overflow Int. For example, 3,000,000 × 1000 = 3,000,000,000, which is above the Int
        // limit of 2,147,483,647. A missing bound becomes 0.
        val startTime = (args?.get(1) as? Int)?.toLong() ?: 0L
        val endTime = (args?.get(2) as? Int)?.toLong() ?: 0L

        player.getSDVideoList(startTime * 1000, endTime * 1000,object : A4xCommonEntity.IVideoRecordCallback{
            override fun onComplete(code: Int, response: A4xCommonEntity.VideoTimeModelResponse?) {
                val types = listOf<Any?>("Int", "String","Any")
                // The response is serialized with GsonUtils even when it is null, and it is always
                // reported as "success" with the callback's code.
                val values = listOf<Any?>(code, "success", GsonUtils.toJson(response))
                that.callbackMethod("onSuccess", eventId, types, values)
            }

            override fun onError(code: Int, errMsg: String) {
                val types = listOf<Any?>("Int", "String")
                val values = listOf<Any?>(code, errMsg)
                that.callbackMethod("onError", eventId, types, values)
            }

        })
    }
    if (methodName == "getSdHasVideoDays"){
        val serialNumber = args?.get(0).toString()
        val player = getVideoPlayer(serialNumber)
        val startTime = (args?.get(1) as? Int)?.toLong() ?: 0L
        val endTime = (args?.get(2) as? Int)?.toLong() ?: 0L
        // Same scaling as getSDVideoList: the second and third arguments are multiplied by 1000,
        // and any that is missing or not an Int becomes 0 first.
        player.getSdHasVideoDays(startTime * 1000, endTime * 1000,object : A4xCommonEntity.IHaveRecordDayCallback{
            override fun onComplete(code: Int, response: A4xCommonEntity.HaveRecordDayResponse?) {
                val types = listOf<Any?>("Int", "String","Any")
                val values = listOf<Any?>(code, "success", GsonUtils.toJson(response))
                that.callbackMethod("onSuccess", eventId, types, values)
            }

            override fun onError(code: Int, errMsg: String) {
                val types = listOf<Any?>("Int", "String")
                val values = listOf<Any?>(code, errMsg)
                that.callbackMethod("onError", eventId, types, values)
            }

        })
    }
    if (methodName == "setSleep"){
        val serialNumber = args?.get(0).toString()
        // A request result with code 0 stops the live stream before onSuccess is reported. Any
        // other code is reported as onError with the same code and message, and the stream keeps
        // running.
        DeviceSleepPlanCore.getInstance().setSleep(serialNumber, true, object : CallBack<BaseResponse>{
            override fun onSuccess(code: Int, msg: String, response: BaseResponse?) {
                if (code == 0){
                    val player = LiveManagerInstance.getInstance().creatLivePlayer(serialNumber)
                    player.stopLive()
                    that.callbackMethod(
                        "onSuccess",
                        eventId,
                        listOf<Any?>("Int", "String"),
                        listOf<Any?>(code, msg)
                    )
                }else {
                    that.callbackMethod(
                        "onError",
                        eventId,
                        listOf<Any?>("Int", "String"),
                        listOf<Any?>(code, msg)
                    )
                }
            }

            // A transport failure is reported as onError. A null message is replaced with "request
            // error".
            override fun onError(errorCode: Int, errorMessage: String?) {
                that.callbackMethod(
                    "onError",
                    eventId,
                    listOf<Any?>("Int", "String"),
                    listOf<Any?>(errorCode, errorMessage ?: "request error")
                )
            }
        })

    }

}
