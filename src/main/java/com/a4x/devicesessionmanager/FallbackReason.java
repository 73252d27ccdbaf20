package com.a4x.devicesessionmanager;

import S4.Y3_2;

import u8.a_2;

/**
 * HeartbeatFail gives "heartbeat_fail", the same string as ChannelCloseReason.HeartbeatFail, so
 * the string alone does not show which enum it came from.
 */
public enum FallbackReason {
    SdstartFail("sdstart_fail"),
    HeartbeatFail("heartbeat_fail");

    private final String value;
    private static final a_2 entries;

    private FallbackReason(final String value) {
        this.value = value;
    }

    public static a_2 getEntries() {
        return entries;
    }

    public final String getValue() {
        return this.value;
    }

    static {
        FallbackReason[] $values = FallbackReason.values();
        entries = Y3_2.a($values);
    }
}
