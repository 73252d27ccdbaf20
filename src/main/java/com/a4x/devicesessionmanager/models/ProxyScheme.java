package com.a4x.devicesessionmanager.models;

import S4.Y3_2;

import u8.a_2;

/**
 * Values are lowercase scheme names without "://"; for example, HTTPS gives "https".
 */
public enum ProxyScheme {
    HTTP("http"),
    HTTPS("https");

    private static final a_2 $ENTRIES = Y3_2.a(values());
    private final String value;

    ProxyScheme(String str) {
        this.value = str;
    }

    public static a_2 getEntries() {
        return $ENTRIES;
    }

    public final String getValue() {
        return this.value;
    }
}
