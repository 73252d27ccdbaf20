/*
 * Six processing modes with no fields or behavior of their own. The static block captures values()
 * once into the Kotlin EnumEntries list that getEntries returns, in declaration order.
 */
package com.a4x.ble.utils.sensitive;

import kotlin.enums.EnumEntriesKt;

import java.io.Serializable;

import kotlin.enums.EnumEntries;

public enum ProcessType implements Serializable {
    MASK,
    EMAIL,
    CLEAN,
    HASH,
    MACADDRESS,
    IP;

    private static final EnumEntries<ProcessType> entries;

    public static EnumEntries<ProcessType> getEntries() {
        return entries;
    }

    static {
        ProcessType[] $values = ProcessType.values();
        entries = EnumEntriesKt.enumEntries($values);
    }
}
