package com.ai.addxbase;

import S4.EnumEntriesFactory;
import u8.EnumEntryList;

public enum InterceptModule {
    REGISTER,
    LIVE_STREAMING,
    BINDING;

    private static final EnumEntryList ENTRIES;

    static {
        // ENTRIES is built once, holding the constants in declaration order.
        InterceptModule[] constants = values();
        ENTRIES = EnumEntriesFactory.create(constants);
    }

    public static EnumEntryList getEntries() {
        return ENTRIES;
    }
}
