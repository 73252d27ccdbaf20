/*
 * Lists three modules and builds a Kotlin EnumEntries list of them once, when the class loads,
 * which getEntries returns.
 */
package com.ai.addxbase;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum InterceptModule {
    REGISTER,
    LIVE_STREAMING,
    BINDING;

    private static final EnumEntries<InterceptModule> ENTRIES;

    static {
        InterceptModule[] constants = values();
        ENTRIES = EnumEntriesKt.enumEntries(constants);
    }

    public static EnumEntries<InterceptModule> getEntries() {
        return ENTRIES;
    }
}
