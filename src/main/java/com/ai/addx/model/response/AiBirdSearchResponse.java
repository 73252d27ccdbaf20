/*
 * Wraps a DataBean whose matchList holds BirdSearchedModel entries, so callers reach the matches
 * through getData().getMatchList().
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;
import java.util.List;

/**
 * Response for ai bird search.
 */
public class AiBirdSearchResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements JsonBean {
        /**
         * Null rather than empty when never set, so check both data and matchList before
         * iterating.
         */
        private List<BirdSearchedModel> matchList;

        public List<BirdSearchedModel> getMatchList() {
            return matchList;
        }

        public void setMatchList(List<BirdSearchedModel> matchList) {
            this.matchList = matchList;
        }

    }
}
