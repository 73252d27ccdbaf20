/*
 * Builds a request for one serial number holding a single checked and eventObject pair.
 * includeBird starts true and can be cleared to null with omitIncludeBird.
 */
package com.ai.addx.model.request;

import java.util.ArrayList;
import java.util.List;

public class SwitchAiEventEntry extends BaseEntry {
    private List<ItemBean> list;
    private Boolean includeBird;
    private String serialNumber;

    /**
     * Always creates a fresh ArrayList holding exactly one ItemBean, so a new entry never has a
     * null or empty list. setList can later replace it with any list, including null.
     */
    public SwitchAiEventEntry(String sn, boolean checked, String eventObject) {
        this.includeBird = true;
        this.serialNumber = sn;
        this.list = new ArrayList<>();
        this.list.add(new ItemBean(checked, eventObject));
    }

    public Boolean getIncludeBird() {
        return this.includeBird;
    }

    public List<ItemBean> getList() {
        return this.list;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    /**
     * Sets includeBird to null rather than false, so a serializer that skips null fields leaves it
     * out entirely. No setter exists to bring it back.
     */
    public void omitIncludeBird() {
        this.includeBird = null;
    }

    public void setList(List<ItemBean> list) {
        this.list = list;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public static class ItemBean {
        private Boolean checked;
        private String eventObject;

        public ItemBean(Boolean checked, String eventObject) {
            this.checked = checked;
            this.eventObject = eventObject;
        }

        public Boolean getChecked() {
            return this.checked;
        }

        public String getEventObject() {
            return this.eventObject;
        }

        public void setChecked(Boolean checked) {
            this.checked = checked;
        }

        public void setEventObject(String eventObject) {
            this.eventObject = eventObject;
        }
    }
}
