/*
 * Groups per-device filter settings under one shared start and end timestamp. Each
 * SingleDeviceFilterEntry carries a serial number, a device name, marked and missing options and
 * an SD-card flag. Its toFilterEntry turns it into a single-device FilterEntry once the caller
 * supplies start and end timestamps; nothing here passes the outer window in automatically.
 */
package com.ai.addx.model.request;

import java.util.Arrays;
import java.util.List;

public class MultiDeviceFilterEntry {
    private List<SingleDeviceFilterEntry> deviceEntries;
    private long startTimestamp;
    private long endTimestamp;

    /**
     * Leaves deviceEntries null and both timestamps at 0.
     */
    public MultiDeviceFilterEntry() {

    }

    public List<SingleDeviceFilterEntry> getDeviceEntries() {
        return deviceEntries;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setDeviceEntries(List<SingleDeviceFilterEntry> list) {
        this.deviceEntries = list;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    /**
     * Stores the list by reference, so later changes to the caller's list show up here.
     */
    public MultiDeviceFilterEntry(List<SingleDeviceFilterEntry> list, long startTimestamp, long endTimestamp) {
        this.deviceEntries = list;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }

    public static class SingleDeviceFilterEntry {
        private String deviceName;
        private Integer marked;
        private Integer missing;
        private String serialNumber;
        /**
         * Starts true, and the two-argument constructor sets it to true again, so only
         * setFromSDCard(false) turns it off.
         */
        private boolean isFromSDCard = true;

        public SingleDeviceFilterEntry() {
        }

        public String getDeviceName() {
            return this.deviceName;
        }

        public Integer getMarked() {
            return this.marked;
        }

        public Integer getMissing() {
            return this.missing;
        }

        public String getSerialNumber() {
            return this.serialNumber;
        }

        public boolean isFromSDCard() {
            return this.isFromSDCard;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setFromSDCard(boolean fromSDCard) {
            this.isFromSDCard = fromSDCard;
        }

        public void setMarked(Integer marked) {
            this.marked = marked;
        }

        public void setMissing(Integer missing) {
            this.missing = missing;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        /**
         * Fills only the fields this class holds; every other FilterEntry field keeps its declared
         * default. Arrays.asList wraps the serial number in a fixed-size one-element list, so
         * adding to it later throws UnsupportedOperationException, and a null serial number gives
         * [null] rather than an empty list. For example, serial number A1 with window 100 to 200
         * gives serialNumbers [A1], startTimestamp 100 and endTimestamp 200.
         */
        public FilterEntry toFilterEntry(long startTimestamp, long endTimestamp) {
            FilterEntry entry = new FilterEntry();
            entry.setFromSDCard(this.isFromSDCard);
            entry.setStartTimestamp(startTimestamp);
            entry.setEndTimestamp(endTimestamp);
            entry.setSerialNumbers(Arrays.asList(this.serialNumber));
            entry.setDeviceName(this.deviceName);
            entry.setMarked(this.marked);
            entry.setMissing(this.missing);
            return entry;
        }

        public SingleDeviceFilterEntry(String serialNumber, String deviceName) {
            this.isFromSDCard = true;
            this.serialNumber = serialNumber;
            this.deviceName = deviceName;
        }
    }
}
