/*
 * Two parser outcomes, with an entries list built once from values() and returned by getEntries.
 */
package com.ai.addxbind.devicebind.matter;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum BLELogParserEvent {
    JSON_PARSED,
    NEED_MORE_DATA;

    private static final EnumEntries<BLELogParserEvent> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<BLELogParserEvent> getEntries() {
        return $ENTRIES;
    }
}
