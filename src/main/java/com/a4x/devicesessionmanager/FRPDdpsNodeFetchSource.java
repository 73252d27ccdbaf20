package com.a4x.devicesessionmanager;

import S4.Y3_2;

import u8.a_2;

/**
 * These strings are camelCase, unlike the snake_case strings of ChannelCloseReason and
 * FallbackReason. For example, TokenExpired maps to "tokenExpired".
 */
public enum FRPDdpsNodeFetchSource {
    TokenExpired("tokenExpired"),
    Manual("manual"),
    AutoWakeup("autoWakeup"),
    LibraryEvent("libraryEvent");

    private final String value;
    private static final a_2 entries;

    private FRPDdpsNodeFetchSource(final String value) {
        this.value = value;
    }

    public static a_2 getEntries() {
        return entries;
    }

    public final String getValue() {
        return this.value;
    }

    static {
        FRPDdpsNodeFetchSource[] $values = FRPDdpsNodeFetchSource.values();
        entries = Y3_2.a($values);
    }
}
