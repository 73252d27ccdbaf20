/*
 * Holds the two filter lists for the video library: tags as OptionTag entries and devices as
 * OptionDevice entries. Each list is null when the reply omits it. VideoSearchOptionResponse
 * carries one TagBean as its data.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

import java.util.List;

/**
 * The video search options of the library: the tags and the devices its videos can be filtered
 * by (FilterEntry's tags and serialNumbers).
 */
public class TagBean implements JsonBean {
    private List<OptionTag> tags;
    private List<OptionDevice> devices;

    public List<OptionTag> getTags() {
        return tags;
    }

    public void setTags(List<OptionTag> tags) {
        this.tags = tags;
    }

    public List<OptionDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<OptionDevice> devices) {
        this.devices = devices;
    }
}
