/*
 * Adds a RecordBean data field to BaseResponse; data stays null until it is set, and the final
 * class and accessors allow no subclass.
 */
package com.a4x.a4xlibrary.model.response;

import com.ai.addx.model.response.BaseResponse;

/**
 * Response whose data is the one record a trace id names.
 */
public final class SingleLibraryResponse extends BaseResponse {
    private RecordBean data;

    public final RecordBean getData() {
        return this.data;
    }

    public final void setData(RecordBean recordBean) {
        this.data = recordBean;
    }
}
