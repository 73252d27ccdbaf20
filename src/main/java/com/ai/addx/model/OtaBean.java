/*
 * Carries one device's update status: current and target firmware, newest firmware id, status
 * codes, checksum, size, encryption flag, model and serial numbers, admin id and release notes. It
 * is a plain mutable holder with a no-argument constructor, so every field keeps its default until
 * a setter runs.
 */
package com.ai.addx.model;

import java.util.List;

public final class OtaBean {
    /**
     * Primitive ints read as 0 when never set, so an unset value cannot be told apart from a real
     * zero.
     */
    private int adminId;
    private String currentFirmware;
    /**
     * Defaults to false when not set.
     */
    private boolean encrypted;
    private int firmwareStatus;
    private String md5;
    private String modelNo;
    private String newestFirmwareId;
    /**
     * Stored by reference exactly as passed to the setter; no copy or empty default is made, so it
     * may be null.
     */
    private List < String > releaseNote;
    private String serialNumber;
    /**
     * An int, so values above Integer.MAX_VALUE (2147483647) do not fit.
     */
    private int size;
    private int statusCode;
    private String targetFirmware;

    /**
     * Explicit no-argument constructor, so an empty instance can be created and then filled
     * through the setters.
     */
    public OtaBean() {
        super();
    }

    public final int getAdminId() {
        return this.adminId;
    }

    public final String getCurrentFirmware() {
        return this.currentFirmware;
    }

    public final boolean getEncrypted() {
        return this.encrypted;
    }

    public final int getFirmwareStatus() {
        return this.firmwareStatus;
    }

    public final String getMd5() {
        return this.md5;
    }

    public final String getModelNo() {
        return this.modelNo;
    }

    public final String getNewestFirmwareId() {
        return this.newestFirmwareId;
    }

    public final List < String > getReleaseNote() {
        return this.releaseNote;
    }

    public final String getSerialNumber() {
        return this.serialNumber;
    }

    public final int getSize() {
        return this.size;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final String getTargetFirmware() {
        return this.targetFirmware;
    }

    public final void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    public final void setCurrentFirmware(String currentFirmware) {
        this.currentFirmware = currentFirmware;
    }

    public final void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public final void setFirmwareStatus(int firmwareStatus) {
        this.firmwareStatus = firmwareStatus;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    public final void setModelNo(String modelNo) {
        this.modelNo = modelNo;
    }

    public final void setNewestFirmwareId(String newestFirmwareId) {
        this.newestFirmwareId = newestFirmwareId;
    }

    public final void setReleaseNote(List < String > releaseNote) {
        this.releaseNote = releaseNote;
    }

    public final void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public final void setTargetFirmware(String targetFirmware) {
        this.targetFirmware = targetFirmware;
    }
}
