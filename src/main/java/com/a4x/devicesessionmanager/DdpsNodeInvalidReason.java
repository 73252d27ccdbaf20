/*
 * Three constants, each holding a fixed description string returned by getDescription; getEntries
 * lists them in declaration order.
 */
package com.a4x.devicesessionmanager;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum DdpsNodeInvalidReason {
    /**
     * Descriptions are free text, not identifiers: NotConnected carries "ddpsConnected=false" and
     * the other two contain spaces.
     */
    NotConnected("ddpsConnected=false"),
    TokenExpired("token expired"),
    EndpointEmpty("endpoint is empty");

    private final String description;
    private static final EnumEntries entries;

    private DdpsNodeInvalidReason(final String description) {
        this.description = description;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getDescription() {
        return this.description;
    }

    static {
        DdpsNodeInvalidReason[] $values = DdpsNodeInvalidReason.values();
        entries = EnumEntriesKt.enumEntries($values);
    }
}
