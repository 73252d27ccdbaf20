/*
 * Clears a device's cached thumbnail refresh time and cover bitmap through one shared
 * DeviceCacheManager instance.
 */
package com.ai.addxbase

import com.ai.addxbase.util.LocalDrawableUtills

class DeviceCacheManager {

  fun deleteDeviceCache(deviceId: String?) {
    VideoSharePreManager.getInstance().clearThumbImgLastLocalFreshTime(deviceId)
    // The !! throws NullPointerException on a null deviceId, after the refresh time has already
    // been cleared.
    LocalDrawableUtills.getInstance().clearLocalCoverBitmap(deviceId!!)
  }

  companion object {
    private val ourInstance = DeviceCacheManager()

    fun getInstance(): DeviceCacheManager {
      return ourInstance
    }
  }

  private fun DeviceManager() {

  }
}
