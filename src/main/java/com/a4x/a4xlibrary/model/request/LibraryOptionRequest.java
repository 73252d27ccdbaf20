/*
 * A mutable request bean on BaseEntry: the constructor fills all three fields, and the accessors
 * pass them through unchecked, so a null serial number or store type goes out as it is.
 */
package com.a4x.a4xlibrary.model.request;

import com.ai.addx.model.request.BaseEntry;

/**
 * Asks which fields the videos of one device (or of the local store) can be filtered by.
 * storeType is the source, "local" or "cloud".
 */
public class LibraryOptionRequest extends BaseEntry {
    private boolean isFromSDCard;
    private String serialNumber;
    private String storeType;

    public LibraryOptionRequest(boolean isFromSDCard, String serialNumber, String storeType) {
        this.isFromSDCard = isFromSDCard;
        this.serialNumber = serialNumber;
        this.storeType = storeType;
    }

    public boolean isFromSDCard() {
        return isFromSDCard;
    }

    /**
     * The setter drops the is prefix, following bean naming for a boolean property called
     * fromSDCard.
     */
    public void setFromSDCard(boolean fromSDCard) {
        isFromSDCard = fromSDCard;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }
}
