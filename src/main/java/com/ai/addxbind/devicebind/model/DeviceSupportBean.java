/*
 * A plain holder of two ints. Unlike the boxed fields of BaseDeviceModel, both read 0 until set,
 * so 0 cannot be told apart from a value that was never set.
 */
package com.ai.addxbind.devicebind.model;

/** The bind types and the number of node devices the factory record allows. */
public class DeviceSupportBean {
    private int supportedBindType;
    private int subDeviceMaxNum;

    public int getSupportedBindType() {
        return supportedBindType;
    }

    public void setSupportedBindType(int supportedBindType) {
        this.supportedBindType = supportedBindType;
    }

    public int getSubDeviceMaxNum() {
        return subDeviceMaxNum;
    }

    public void setSubDeviceMaxNum(int subDeviceMaxNum) {
        this.subDeviceMaxNum = subDeviceMaxNum;
    }
}
