/*
 * Sends a list of options for one serial number. Each option pairs an event object and a mark
 * string with a checked flag.
 */
package com.ai.addx.model.request;

import java.util.ArrayList;

public final class UpdateNotifyLabelEntry extends BaseEntry {
    /**
     * Held by reference and null until setOptions runs; the class never creates it itself.
     */
    private ArrayList<Item> options;
    private String serialNumber;

    public final ArrayList<Item> getOptions() {
        return this.options;
    }

    public final String getSerialNumber() {
        return this.serialNumber;
    }

    public final void setOptions(ArrayList<Item> arrayList) {
        this.options = arrayList;
    }

    public final void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public static final class Item {
        /**
         * As a primitive, an Item whose flag is never set reads as unchecked (false). The Boolean
         * in SwitchAiEventEntry.ItemBean, by contrast, can be null.
         */
        private boolean checked;
        private String eventObject;
        private String mark;

        public final boolean getChecked() {
            return this.checked;
        }

        public final String getEventObject() {
            return this.eventObject;
        }

        public final String getMark() {
            return this.mark;
        }

        public final void setChecked(boolean checked) {
            this.checked = checked;
        }

        public final void setEventObject(String eventObject) {
            this.eventObject = eventObject;
        }

        public final void setMark(String mark) {
            this.mark = mark;
        }
    }
}
