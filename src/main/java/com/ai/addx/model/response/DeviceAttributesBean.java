package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

/**
 * A device's attributes as getDeviceAttributes returns them.
 */
public class DeviceAttributesBean implements JsonBean {
}
