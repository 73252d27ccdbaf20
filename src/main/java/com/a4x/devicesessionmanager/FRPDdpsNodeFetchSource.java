/*
 * Four constants, each holding a fixed camelCase string returned by getValue; getEntries returns
 * them in declaration order.
 */
package com.a4x.devicesessionmanager;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum FRPDdpsNodeFetchSource {
    /**
     * Each string is the constant name with a lower-case first letter, so AutoWakeup gives
     * "autoWakeup", but it is stored rather than computed from name().
     */
    TokenExpired("tokenExpired"),
    Manual("manual"),
    AutoWakeup("autoWakeup"),
    LibraryEvent("libraryEvent");

    private final String value;
    private static final EnumEntries entries;

    private FRPDdpsNodeFetchSource(final String value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getValue() {
        return this.value;
    }

    static {
        FRPDdpsNodeFetchSource[] $values = FRPDdpsNodeFetchSource.values();
        entries = EnumEntriesKt.enumEntries($values);
    }
}
