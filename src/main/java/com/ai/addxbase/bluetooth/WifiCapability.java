package com.ai.addxbase.bluetooth;

import S4.Y3_2;

public enum WifiCapability {
    WIFI_CIPHER_WEP,
    WIFI_CIPHER_WPA,
    WIFI_CIPHER_NO_PASS;

    /**
     * Built once from values() when the enum class loads.
     */
    private static final u8.a_2 $ENTRIES = Y3_2.a(values());

    public static u8.a_2 getEntries() {
        return $ENTRIES;
    }
}
