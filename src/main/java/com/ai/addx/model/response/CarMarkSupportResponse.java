/*
 * Models a reply whose data is a list of per-device CarMarkSupport entries. Each entry has a
 * device name, a serial number and a list of Items, and each Item pairs an event object with a
 * checked flag that the caller can change through setChecked. The list types are concrete
 * ArrayLists rather than List.
 */
package com.ai.addx.model.response;

import java.util.ArrayList;

public final class CarMarkSupportResponse extends BaseResponse {
    private ArrayList<CarMarkSupport> data;

    public final ArrayList<CarMarkSupport> getData() {
        return this.data;
    }

    public final void setData(ArrayList<CarMarkSupport> data) {
        this.data = data;
    }

    public static final class CarMarkSupport {
        private String deviceName;
        private ArrayList<CarMarkSupport.Item> list;
        private String serialNumber;

        public final String getDeviceName() {
            return this.deviceName;
        }

        public final ArrayList<CarMarkSupport.Item> getList() {
            return this.list;
        }

        public final String getSerialNumber() {
            return this.serialNumber;
        }

        public final void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public final void setList(ArrayList<CarMarkSupport.Item> list) {
            this.list = list;
        }

        public final void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public static final class Item {
            private String eventObject;
            /**
             * Starts as false on construction. Because it is a Boolean wrapper, an explicit null
             * from the payload or from setChecked still leaves it null.
             */
            private Boolean checked = false;

            public final Boolean getChecked() {
                return this.checked;
            }

            public final String getEventObject() {
                return this.eventObject;
            }

            public final void setChecked(Boolean checked) {
                this.checked = checked;
            }

            public final void setEventObject(String eventObject) {
                this.eventObject = eventObject;
            }
        }
    }
}
