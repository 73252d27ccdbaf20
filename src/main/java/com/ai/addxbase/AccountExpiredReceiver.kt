/*
 * Passes the broadcast's integer "data" extra, or 0 when it is absent, to the account change
 * listener on SmartDeviceCore, if one is set.
 */
package com.ai.addxbase

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AccountExpiredReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (SmartDeviceCore.getInstance().accountChangeListener != null) {
            SmartDeviceCore.getInstance().accountChangeListener!!.onAccountInfoError(intent.getIntExtra("data", 0))
        }
    }
}
