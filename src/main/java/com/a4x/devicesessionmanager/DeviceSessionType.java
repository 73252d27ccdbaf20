package com.a4x.devicesessionmanager;

import S4.Y3_2;

import u8.a_2;

/**
 * Codes start at 1 and do not follow the ordinal. Camera has ordinal 0 but value 1, so callers
 * should use getValue.
 */
public enum DeviceSessionType {
    Camera(1),
    Hub(2);

    private final int value;
    private static final a_2 entries;

    private DeviceSessionType(final int value) {
        this.value = value;
    }

    public static a_2 getEntries() {
        return entries;
    }

    public final int getValue() {
        return this.value;
    }

    static {
        DeviceSessionType[] $values = DeviceSessionType.values();
        entries = Y3_2.a($values);
    }
}
