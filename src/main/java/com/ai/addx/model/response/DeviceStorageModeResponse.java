/*
 * Models a storage-mode reply. Its data holds flags for showing cloud and local storage, plus a
 * list of SdDevice entries. Each entry gives a serial number, an SD card flag, a type, a 4G flag
 * and an optional start time. Primitive flags read as false when absent.
 */
package com.ai.addx.model.response;

import java.util.List;

public class DeviceStorageModeResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<SdDevice> sdDevices;
        /**
         * The accessors isShowCloud() and setShowCloud() name a bean property showCloud, while the
         * field is named isShowCloud. Renaming either the field or the accessors can change which
         * JSON key binds. isShowLocal works the same way.
         */
        private boolean isShowCloud;
        private boolean isShowLocal;

        public List<SdDevice> getSdDevices() {
            return sdDevices;
        }

        public boolean isShowCloud() {
            return isShowCloud;
        }

        public boolean isShowLocal() {
            return isShowLocal;
        }

        public void setSdDevices(List<SdDevice> sdDevices) {
            this.sdDevices = sdDevices;
        }

        public void setShowCloud(boolean showCloud) {
            isShowCloud = showCloud;
        }

        public void setShowLocal(boolean showLocal) {
            isShowLocal = showLocal;
        }
        /**
         * Static, so it can be created without an enclosing DataBean instance, as a deserializer
         * building list entries requires.
         */
        public static class SdDevice {
            private String serialNumber;

            /**
             * A Long wrapper, so an absent value stays null and is distinct from 0.
             */
            private Long supportDdpsStartTime;

            private boolean hasSdCard;

            private String type;

            /**
             * Its accessors is4GDevice() and set4GDevice follow the same naming as the show flags,
             * so the same renaming concern applies.
             */
            private boolean is4GDevice;

            public boolean is4GDevice() {
                return is4GDevice;
            }

            public boolean isHasSdCard() {
                return hasSdCard;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public Long getSupportDdpsStartTime() {
                return supportDdpsStartTime;
            }

            public String getType() {
                return type;
            }

            public void set4GDevice(boolean is4GDevice) {
                this.is4GDevice = is4GDevice;
            }

            public void setHasSdCard(boolean hasSdCard) {
                this.hasSdCard = hasSdCard;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            public void setSupportDdpsStartTime(Long supportDdpsStartTime) {
                this.supportDdpsStartTime = supportDdpsStartTime;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
