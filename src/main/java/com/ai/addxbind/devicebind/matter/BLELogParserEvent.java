package com.ai.addxbind.devicebind.matter;

import S4.Y3_2;

import u8.a_2;

public enum BLELogParserEvent {
    JSON_PARSED,
    NEED_MORE_DATA;

    /**
     * Built once from values() when the enum class is initialised.
     */
    private static final a_2 $ENTRIES = Y3_2.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
