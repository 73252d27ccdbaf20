/*
 * Lists the two URL schemes a proxy target can use, each carrying the lowercase scheme text that
 * getValue returns.
 */
package com.a4x.devicesessionmanager.models;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum ProxyScheme {
    HTTP("http"),
    HTTPS("https");

    /**
     * Created once from values(), in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    ProxyScheme(String str) {
        this.value = str;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getValue() {
        return this.value;
    }
}
