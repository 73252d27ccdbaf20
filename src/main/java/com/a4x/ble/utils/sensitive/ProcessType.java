package com.a4x.ble.utils.sensitive;

import S4.Y3_2;

import java.io.Serializable;

import u8.a_2;

public enum ProcessType implements Serializable {
    MASK,
    EMAIL,
    CLEAN,
    HASH,
    MACADDRESS,
    IP;

    private static final a_2 entries;

    public static a_2 getEntries() {
        return entries;
    }

    static {
        // entries is built once, when the class loads, from the values() array.
        ProcessType[] $values = ProcessType.values();
        entries = Y3_2.a($values);
    }
}
