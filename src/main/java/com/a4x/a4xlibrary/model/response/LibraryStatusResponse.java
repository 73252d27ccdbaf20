/*
 * Adds to the shared base response a LibraryStatusDatabean payload holding the status list, which
 * is null until setData is called.
 */
package com.a4x.a4xlibrary.model.response;

import com.ai.addx.model.response.BaseResponse;

public final class LibraryStatusResponse extends BaseResponse {
    private LibraryStatusDatabean data;

    public final LibraryStatusDatabean getData() {
        return this.data;
    }

    public final void setData(LibraryStatusDatabean libraryStatusDatabean) {
        this.data = libraryStatusDatabean;
    }
}
