/*
 * Holds one integer, removed, read and written through plain accessors; it defaults to zero.
 */
package com.a4x.a4xlibrary.model.response;

public final class DeleteRecordBean {
    private int removed;

    public final int getRemoved() {
        return this.removed;
    }

    public final void setRemoved(int removed) {
        this.removed = removed;
    }
}
