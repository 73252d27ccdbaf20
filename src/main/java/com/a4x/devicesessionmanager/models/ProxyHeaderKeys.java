/*
 * Collects the proxy header names as string constants in a single-instance holder, plus one list
 * of all five.
 */
package com.a4x.devicesessionmanager.models;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ProxyHeaderKeys {
    public static final String FORWARDED_FOR = "X-Forwarded-For";
    public static final String ORIGIN_HOST = "X-Origin-Host";
    public static final String PREFER_SERVICE_NAME = "X-Prefer-ServiceName";

    public static final String SERIAL_NUMBER = "X-SerialNumber";
    public static final String SERVICE_NAME = "X-ServiceName";

    public static final ProxyHeaderKeys INSTANCE = new ProxyHeaderKeys();

    /**
     * Repeats the five constant values in its own order; a new header constant appears in
     * getAllKeys only if it is also listed here.
     */
    private static final List<String> allKeys = CollectionsKt.listOf(new String[]{
            "X-ServiceName",
            "X-Origin-Host",
            "X-Forwarded-For",
            "X-SerialNumber",
            "X-Prefer-ServiceName"
    });

    private ProxyHeaderKeys() {
    }

    public final List<String> getAllKeys() {
        return allKeys;
    }
}
