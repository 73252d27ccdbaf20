/*
 * Lists the three connection states and maps each one to a numeric code.
 */
package com.a4x.ble;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConnectionState {
    CONNECTED,
    DISCONNECTED,
    CONNECTING;

    /**
     * Entry list built once from values() and returned by getEntries.
     */
    private static final EnumEntries<ConnectionState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ConnectionState> getEntries() {
        return $ENTRIES;
    }

    /**
     * CONNECTED keeps the initial 1, DISCONNECTED sets 2, and CONNECTING returns 3 at once; the
     * default branch throws and is not reached for these three constants.
     */
    public final int getValue() {
        int value = 1;
        switch (this) {
            case CONNECTED:
                break;
            case DISCONNECTED:
                value = 2;
                break;
            case CONNECTING:
                return 3;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return value;
    }
}
