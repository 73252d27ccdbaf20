/*
 * Implements the device session manager's delegate as a singleton: tracked events go to an
 * injectable callback, and the current account's user ID is supplied on request.
 */
package com.ai.addxbase.frp

import android.util.Log

import com.a4x.devicesessionmanager.DeviceSessionManagerDelegate
import com.ai.addxbase.AccountManager

object G0DeviceSessionDelegate : DeviceSessionManagerDelegate {

    /**
     * 事件追踪回调，外部注入。
     * Kotlin lambda 可直接赋值。
     * 未注入时仅打印日志。
     */
    var eventTracker: Function2<String, Map<String, Any?>, Unit>? = null

    override fun deviceSessionEventTrack(event: String, params: Map<String, Any?>) {
        // The field is copied once so the null check and the call see the same tracker.
        val tracker = eventTracker
        if (tracker != null) {
            tracker.invoke(event, HashMap(params))
        } else {
            Log.d("DeviceSessionBridge", "deviceSessionEventTrack (no tracker): event=$event")
        }
    }

    override fun deviceSessionUserId(): Long? {
        val uid = AccountManager.getInstance().userId
        // A user ID of zero or below becomes null, e.g. 0 returns null.
        return if (uid > 0) uid.toLong() else null
    }
}
