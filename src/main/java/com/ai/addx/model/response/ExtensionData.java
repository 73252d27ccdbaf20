/*
 * Holds a global enable flag plus a per-device map of Boolean values. The map may be null, and so
 * may each value in it.
 */
package com.ai.addx.model.response;

import java.util.Map;

public final class ExtensionData {
    private Map<String, Boolean> devices;
    private boolean enable;

    public final Map<String, Boolean> getDevices() {
        return this.devices;
    }

    public final boolean getEnable() {
        return this.enable;
    }

    public final void setDevices(Map<String, Boolean> devices) {
        this.devices = devices;
    }

    public final void setEnable(boolean enable) {
        this.enable = enable;
    }
}
