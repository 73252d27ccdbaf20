/*
 * Maps four device categories to fixed integer codes 1 to 4, which getValue reads back.
 */
package com.ai.addx.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DeviceCategory {
    CAMERA(1),
    DOORBELL(2),
    INDOOR(3),
    HUB(4);

    /**
     * Built once at class load, so getEntries returns this same list instead of a new values()
     * array on each call.
     */
    private static final EnumEntries<DeviceCategory> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    DeviceCategory(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static EnumEntries<DeviceCategory> getEntries() {
        return $ENTRIES;
    }
}
