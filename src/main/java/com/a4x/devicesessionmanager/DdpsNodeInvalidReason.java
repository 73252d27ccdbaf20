package com.a4x.devicesessionmanager;

import S4.Y3_2;

import u8.a_2;

/**
 * description is free text and not a key. NotConnected reads as an assignment, and the other two
 * contain spaces.
 */
public enum DdpsNodeInvalidReason {
    NotConnected("ddpsConnected=false"),
    TokenExpired("token expired"),
    EndpointEmpty("endpoint is empty");

    private final String description;
    private static final a_2 entries;

    private DdpsNodeInvalidReason(final String description) {
        this.description = description;
    }

    public static a_2 getEntries() {
        return entries;
    }

    public final String getDescription() {
        return this.description;
    }

    static {
        DdpsNodeInvalidReason[] $values = DdpsNodeInvalidReason.values();
        entries = Y3_2.a($values);
    }
}
