/*
 * Holds one device's attributes in four parts: the serial number, a FixedAttributes object that
 * nests SubDevice entries, an untyped map of real-time values and a list of
 * AttributesEntry.Modifiable settings. DeviceAttributesResponse.DataBean extends this class
 * without adding anything, so a device attributes reply has exactly this shape. Nothing is
 * computed here. Any part that is never set stays null, so callers check each group before reading
 * it.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;
import com.ai.addx.model.request.AttributesEntry;

import java.util.List;
import java.util.Map;

/**
 * A device's attributes as getDeviceAttributes returns them, in the three groups asked for: fixed
 * (what it is, and the devices under a home base), real-time (its state now) and modifiable (the
 * settings, each a name and a value).
 */
public class DeviceAttributesBean implements JsonBean {
    private String serialNumber;
    private FixedAttributes fixedAttributes;
    /**
     * A plain map rather than a typed class, so any real-time key can be carried, and a key the
     * reply lacks reads as null from get.
     */
    private Map<String, Object> realTimeAttributes;
    /**
     * One entry for each setting, each holding a name and its value. Null, not empty, when the
     * reply omits the group.
     */
    private List<AttributesEntry.Modifiable> modifiableAttributes;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public FixedAttributes getFixedAttributes() {
        return fixedAttributes;
    }

    public void setFixedAttributes(FixedAttributes fixedAttributes) {
        this.fixedAttributes = fixedAttributes;
    }

    public Map<String, Object> getRealTimeAttributes() {
        return realTimeAttributes;
    }

    public void setRealTimeAttributes(Map<String, Object> realTimeAttributes) {
        this.realTimeAttributes = realTimeAttributes;
    }

    public List<AttributesEntry.Modifiable> getModifiableAttributes() {
        return modifiableAttributes;
    }

    public void setModifiableAttributes(List<AttributesEntry.Modifiable> modifiableAttributes) {
        this.modifiableAttributes = modifiableAttributes;
    }

    /**
     * Carries its own serialNumber beside the outer one. The two are separate fields and are set
     * independently.
     */
    public static class FixedAttributes implements JsonBean {
        private String serialNumber;
        private String modelNo;
        private String firmwareId;
        /**
         * The devices under a home base, each known only by its sn. Null when the reply carries no
         * list.
         */
        private List<SubDevice> subDeviceList;

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getModelNo() {
            return modelNo;
        }

        public void setModelNo(String modelNo) {
            this.modelNo = modelNo;
        }

        public String getFirmwareId() {
            return firmwareId;
        }

        public void setFirmwareId(String firmwareId) {
            this.firmwareId = firmwareId;
        }

        public List<SubDevice> getSubDeviceList() {
            return subDeviceList;
        }

        public void setSubDeviceList(List<SubDevice> subDeviceList) {
            this.subDeviceList = subDeviceList;
        }
    }

    /**
     * A device under a home base.
     */
    public static class SubDevice implements JsonBean {
        private String sn;

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }
    }
}
