/*
 * Adds to the shared base response a LibraryEventDatabean data payload, which is null until
 * setData is called.
 */
package com.a4x.a4xlibrary.model.response;

import com.ai.addx.model.response.BaseResponse;

public final class LibraryRecordEventResponse extends BaseResponse {
    private LibraryEventDatabean data;

    public final LibraryEventDatabean getData() {
        return this.data;
    }

    public final void setData(LibraryEventDatabean libraryEventDatabean) {
        this.data = libraryEventDatabean;
    }
}
