/*
 * Response bean extending BaseResponse whose data wraps a list of release note strings, read as
 * getData().getList().
 */
package com.ai.addx.model;

import com.ai.addx.model.response.BaseResponse;

import java.util.List;

public final class OtaReleaseNoteResponse extends BaseResponse {
    private ReleaseNoteBean data;

    public final ReleaseNoteBean getData() {
        return this.data;
    }

    public final void setData(ReleaseNoteBean releaseNoteBean) {
        this.data = releaseNoteBean;
    }

    public static final class ReleaseNoteBean implements JsonBean {
        /**
         * Null until set; callers must check both data and list before iterating.
         */
        private List<String> list;

        public final List<String> getList() {
            return this.list;
        }

        public final void setList(List<String> list) {
            this.list = list;
        }
    }
}
