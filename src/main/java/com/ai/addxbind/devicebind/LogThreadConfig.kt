/*
 * Gets Thread network settings for a serial number from BindNetwork. It copies the settings field
 * by field into a new ThreadConfigInfo stored on BindCoreHelper, then logs what was stored.
 */
package com.ai.addxbind.devicebind

import com.belvovia.common.utils.LogUtils
import com.ai.addxbind.devicebind.matter.model.matter.ThreadConfigInfo
import com.ai.addxbind.devicebind.network.BindNetwork

/**
 * Fetches the Thread network credentials for [serialNumber] from the cloud and caches them in [BindCoreHelper].
 */
internal suspend fun logThreadConfig(serialNumber: String) {
    // A null response returns early, so any threadConfigInfo already on BindCoreHelper stays and
    // nothing is logged.
    val threadConfigResponse = BindNetwork.getThreadConfigInfo(serialNumber) ?: return
    // The fields are set inside apply before the assignment, so the shared property is only given
    // a fully filled object.
    BindCoreHelper.threadConfigInfo =
        ThreadConfigInfo().apply {
            networkKey = threadConfigResponse.networkKey
            channel = threadConfigResponse.channel
            name = threadConfigResponse.name
            panId = threadConfigResponse.panId
            extPanId = threadConfigResponse.extPanId
            meshLocalPrefix = threadConfigResponse.meshLocalPrefix
            pskc = threadConfigResponse.pskc
        }
    LogUtils.i(
        "BindCore",
        "getThreadConfig:${BindCoreHelper.threadConfigInfo}"
    )
}
