/*
 * Adds to the shared base response a DeleteRecordBean data payload, which stays null until setData
 * is called.
 */
package com.a4x.a4xlibrary.model.response;

import com.ai.addx.model.response.BaseResponse;

public final class LibraryDeleteRecordResponse extends BaseResponse {
    private DeleteRecordBean data;

    public final DeleteRecordBean getData() {
        return this.data;
    }

    public final void setData(DeleteRecordBean deleteRecordBean) {
        this.data = deleteRecordBean;
    }
}
