/*
 * Lists three Wi-Fi cipher kinds and exposes them as a Kotlin EnumEntries list built once from
 * values().
 */
package com.ai.addxbase.bluetooth;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WifiCapability {
    WIFI_CIPHER_WEP,
    WIFI_CIPHER_WPA,
    WIFI_CIPHER_NO_PASS;

    private static final EnumEntries<WifiCapability> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<WifiCapability> getEntries() {
        return $ENTRIES;
    }
}
