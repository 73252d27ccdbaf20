/*
 * Keeps a process-wide registry keyed by device serial number. A later add for the same serial
 * replaces the earlier entry, and getSurfaceView returns null for a serial that was never added.
 */
package com.sdk.sdk.modules

import android.view.SurfaceView

import com.ai.addxvideo.addxvideoplay.addxplayer.ILiveStateListener

object SurfaceViewMap {

    private val surfaceViews = HashMap<String, SurfaceView>()
    private val liveStateListeners = HashMap<String, ILiveStateListener>()

    fun addSurfaceView(serialNumber: String, surfaceView: SurfaceView) {
        surfaceViews[serialNumber] = surfaceView
    }
    fun addLiveStateListener(serialNumber: String, liveStateListener: ILiveStateListener) {
        liveStateListeners[serialNumber] = liveStateListener
    }

    fun getSurfaceView(serialNumber: String): SurfaceView? = surfaceViews[serialNumber]
}
