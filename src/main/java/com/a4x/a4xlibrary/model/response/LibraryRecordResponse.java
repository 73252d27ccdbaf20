/*
 * Adds to the shared base response a LibraryEventDetailBean payload, carrying a record list and a
 * total, which is null until set.
 */
package com.a4x.a4xlibrary.model.response;

import com.ai.addx.model.response.BaseResponse;

public final class LibraryRecordResponse extends BaseResponse {
    private LibraryEventDetailBean data;

    public final LibraryEventDetailBean getData() {
        return this.data;
    }

    public final void setData(LibraryEventDetailBean libraryEventDetailBean) {
        this.data = libraryEventDetailBean;
    }
}
