/*
 * Carries a TagBean as data: the tag list and the device list that the video library filters by.
 */
package com.ai.addx.model.response;

/**
 * Response for video search option.
 */
public class VideoSearchOptionResponse extends BaseResponse {
    private TagBean data;

    public TagBean getData() {
        return data;
    }

    public void setData(TagBean data) {
        this.data = data;
    }
}
