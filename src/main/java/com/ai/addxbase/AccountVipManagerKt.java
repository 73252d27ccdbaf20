/*
 * Holds only the log tag used for VIP account logging.
 */
package com.ai.addxbase;

public final class AccountVipManagerKt {

    private static final String TAG = "AccountVipManager";

}
