/*
 * Pairs a count with a dateTimestamp. Both are boxed Integer values, so either getter returns null
 * until its setter has been called.
 */
package com.a4x.a4xlibrary.model.response;

public final class LibraryStatusListBean {
    private Integer count;
    private Integer dateTimestamp;

    public final Integer getCount() {
        return this.count;
    }

    public final Integer getDateTimestamp() {
        return this.dateTimestamp;
    }

    public final void setCount(Integer count) {
        this.count = count;
    }

    public final void setDateTimestamp(Integer dateTimestamp) {
        this.dateTimestamp = dateTimestamp;
    }
}
