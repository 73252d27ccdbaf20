/*
 * Holds an event count, a library count and a list of RecordEventBean items.
 */
package com.a4x.a4xlibrary.model.response;

import java.util.List;

public final class LibraryEventDatabean {
    private int eventCount;
    private int libraryCount;
    private List<? extends RecordEventBean> list;

    public final int getEventCount() {
        return this.eventCount;
    }

    public final int getLibraryCount() {
        return this.libraryCount;
    }

    /**
     * setList accepts a list of any subtype, and this unchecked cast returns it as
     * List<RecordEventBean>, so only reading from the result keeps its element types intact.
     */
    public final List<RecordEventBean> getList() {
        return (List<RecordEventBean>) this.list;
    }

    public final void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public final void setLibraryCount(int libraryCount) {
        this.libraryCount = libraryCount;
    }

    public final void setList(List<? extends RecordEventBean> list) {
        this.list = list;
    }
}
