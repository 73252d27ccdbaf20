/*
 * Carries its BirdModel results directly as a list in data, with no wrapper object in between.
 */
package com.ai.addx.model.response;

import java.util.List;

/**
 * Response for ai bird similar.
 */
public class AiBirdSimilarResponse extends BaseResponse {
    private List<BirdModel> data;

    public List<BirdModel> getData() {
        return data;
    }

    public void setData(List<BirdModel> data) {
        this.data = data;
    }
}
