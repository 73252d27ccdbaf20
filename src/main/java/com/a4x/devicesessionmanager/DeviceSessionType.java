/*
 * Two session kinds, each carrying a fixed int returned by getValue and listed by getEntries in
 * declaration order.
 */
package com.a4x.devicesessionmanager;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum DeviceSessionType {
    /**
     * value is not the ordinal: Camera has ordinal 0 but value 1, and Hub has ordinal 1 but value
     * 2.
     */
    Camera(1),
    Hub(2);

    private final int value;
    private static final EnumEntries entries;

    private DeviceSessionType(final int value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final int getValue() {
        return this.value;
    }

    static {
        DeviceSessionType[] $values = DeviceSessionType.values();
        entries = EnumEntriesKt.enumEntries($values);
    }
}
