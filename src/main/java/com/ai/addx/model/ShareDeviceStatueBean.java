package com.ai.addx.model;

import java.util.List;

/**
 * The users a device is shared with (the payload of SharedStatueResponse).
 */
public class ShareDeviceStatueBean implements JsonBean {
    private List<SharedUserBean> list;

    public List<SharedUserBean> getList() {
        return list;
    }

    public void setList(List<SharedUserBean> list) {
        this.list = list;
    }

    /**
     * One user the device is shared with.
     */
    public static class SharedUserBean implements JsonBean {
    }
}
