package com.a4x.ble;

import enumfactory.EnumEntriesFactory;

import errors.NoMatchingBranchException;

import enumentries.EnumEntryList;

public enum ConnectionState {
    CONNECTED,
    DISCONNECTED,
    CONNECTING;

    /**
     * Built once from values() when the class loads.
     */
    private static final EnumEntryList $ENTRIES = EnumEntriesFactory.entriesOf(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }

    /**
     * Codes start at 1 in declaration order: CONNECTED is 1, DISCONNECTED is 2 and CONNECTING is
     * 3. They are not ordinal().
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
                throw new NoMatchingBranchException();
        }
        return value;
    }
}
