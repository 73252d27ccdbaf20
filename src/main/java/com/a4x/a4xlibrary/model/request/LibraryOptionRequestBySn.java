/*
 * A one-field request bean on BaseEntry; the serial number comes from the constructor or the
 * setter and is not checked, so null passes through.
 */
package com.a4x.a4xlibrary.model.request;

import com.ai.addx.model.request.BaseEntry;

/**
 * Asks for the search options of one device by its serial number.
 */
public class LibraryOptionRequestBySn extends BaseEntry {
    private String serialNumber;

    public LibraryOptionRequestBySn(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
