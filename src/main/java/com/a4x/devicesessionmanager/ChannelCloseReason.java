package com.a4x.devicesessionmanager;

import S4.Y3_2;

import u8.a_2;

/**
 * Each constant carries a snake_case string from getValue. The Java name differs in case, for
 * example UserSleep against "user_sleep", so compare on getValue rather than name().
 */
public enum ChannelCloseReason {
    UserSleep("user_sleep"),
    HeartbeatFail("heartbeat_fail"),
    DdpsDisconnected("ddps_disconnected"),
    TokenExpired("token_expired"),
    ClientOffline("client_offline"),
    AppBackground("app_background"),
    NetworkError("network_error");

    private final String value;
    private static final a_2 entries;

    private ChannelCloseReason(final String value) {
        this.value = value;
    }

    public static a_2 getEntries() {
        return entries;
    }

    public final String getValue() {
        return this.value;
    }

    static {
        ChannelCloseReason[] $values = ChannelCloseReason.values();
        entries = Y3_2.a($values);
    }
}
