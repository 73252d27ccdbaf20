/*
 * Wraps one list of LibraryStatusListBean entries; the getter returns the stored list itself, not
 * a copy.
 */
package com.a4x.a4xlibrary.model.response;

import java.util.List;

public final class LibraryStatusDatabean {
    private List<LibraryStatusListBean> list;

    public final List<LibraryStatusListBean> getList() {
        return this.list;
    }

    public final void setList(List<LibraryStatusListBean> list) {
        this.list = list;
    }
}
