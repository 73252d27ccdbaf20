/*
 * Seven close reasons, each tied to a fixed snake_case string returned by getValue, with
 * getEntries listing them in declaration order.
 */
package com.a4x.devicesessionmanager;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum ChannelCloseReason {
    /**
     * The stored value differs from name(): UserSleep.name() is "UserSleep" while getValue()
     * returns "user_sleep", so matching external strings means comparing against getValue().
     */
    UserSleep("user_sleep"),
    HeartbeatFail("heartbeat_fail"),
    DdpsDisconnected("ddps_disconnected"),
    TokenExpired("token_expired"),
    ClientOffline("client_offline"),
    AppBackground("app_background"),
    NetworkError("network_error");

    private final String value;
    private static final EnumEntries entries;

    private ChannelCloseReason(final String value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getValue() {
        return this.value;
    }

    static {
        ChannelCloseReason[] $values = ChannelCloseReason.values();
        entries = EnumEntriesKt.enumEntries($values);
    }
}
