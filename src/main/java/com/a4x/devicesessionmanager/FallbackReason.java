/*
 * Two constants, each holding a fixed snake_case string returned by getValue, with getEntries
 * listing them in declaration order.
 */
package com.a4x.devicesessionmanager;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum FallbackReason {
    SdstartFail("sdstart_fail"),
    /**
     * HeartbeatFail shares the string "heartbeat_fail" with ChannelCloseReason.HeartbeatFail,
     * though the two enums are separate types.
     */
    HeartbeatFail("heartbeat_fail");

    private final String value;
    private static final EnumEntries entries;

    private FallbackReason(final String value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getValue() {
        return this.value;
    }

    static {
        FallbackReason[] $values = FallbackReason.values();
        entries = EnumEntriesKt.enumEntries($values);
    }
}
