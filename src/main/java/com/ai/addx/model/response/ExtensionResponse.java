/*
 * Models a reply whose data is an ExtensionData holding the enable flag and the per-device map.
 */
package com.ai.addx.model.response;

public final class ExtensionResponse extends BaseResponse {
    private ExtensionData data;

    public final ExtensionData getData() {
        return this.data;
    }

    public final void setData(ExtensionData data) {
        this.data = data;
    }
}
