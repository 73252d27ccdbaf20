/*
 * Names five library endpoints, each holding the relative URL path that getPath returns;
 * getEntries exposes the constants in declaration order.
 */
package com.a4x.devicesessionmanager.library;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum LibraryPath {
    SELECT_LIBRARY("/library/newselectlibrary"),
    SELECT_LIBRARY_EVENT("/library/newselectlibrary/newevent"),
    LIBRARY_STATUS("/library/librarystatus"),
    QUERY_VIDEO_SEARCH_OPTION("/library/queryVideoSearchOption"),
    SHOW_LOCAL_TAB("/library/showLocalTab");

    /**
     * Built once at class initialisation from values(), so getEntries returns the same list on
     * every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String path;

    LibraryPath(String str) {
        this.path = str;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getPath() {
        return this.path;
    }
}
