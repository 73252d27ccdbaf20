/*
 * Holds a list of RecordBean items with a total. getList returns the wildcard-typed list through
 * an unchecked cast, so entries added through it skip the subtype check.
 */
package com.a4x.a4xlibrary.model.response;

import java.util.List;

public final class LibraryEventDetailBean {
    private List<? extends RecordBean> list;
    private int total;

    public final List<RecordBean> getList() {
        return (List<RecordBean>) this.list;
    }

    public final int getTotal() {
        return this.total;
    }

    public final void setList(List<? extends RecordBean> list) {
        this.list = list;
    }

    public final void setTotal(int total) {
        this.total = total;
    }
}
