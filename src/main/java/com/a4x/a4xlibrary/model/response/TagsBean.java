/*
 * Holds integer counts for each detection label. RecordEventBean.getTagsBean fills it from that
 * record's tag map by matching keys to field names, and falls back to an all-zero instance when
 * the mapping throws. Fields stay zero for labels with no matching key.
 */
package com.a4x.a4xlibrary.model.response;

import com.alibaba.fastjson.annotation.JSONField;

public class TagsBean {
    private int bird;
    private int DEVICE_CALL;
    private int DOORBELL_REMOVE;
    private int DOORBELL_PRESS;
    private int person;
    private int vehicle;
    private int pet;
    /**
     * The JSON key is "package", a reserved word in Java. fastjson maps that key to this field.
     */
    @JSONField(name = "package")
    private int packageContent;

    public int getBird() {
        return bird;
    }

    public int getDEVICE_CALL() {
        return DEVICE_CALL;
    }

    public int getDOORBELL_REMOVE() {
        return DOORBELL_REMOVE;
    }

    public int getDOORBELL_PRESS() {
        return DOORBELL_PRESS;
    }

    public int getPerson() {
        return person;
    }

    public int getVehicle() {
        return vehicle;
    }

    public int getPet() {
        return pet;
    }

    public int getPackageContent() {
        return packageContent;
    }

    public void setBird(int bird) {
        this.bird = bird;
    }

    public void setDEVICE_CALL(int DEVICE_CALL) {
        this.DEVICE_CALL = DEVICE_CALL;
    }

    public void setDOORBELL_REMOVE(int DOORBELL_REMOVE) {
        this.DOORBELL_REMOVE = DOORBELL_REMOVE;
    }

    public void setDOORBELL_PRESS(int DOORBELL_PRESS) {
        this.DOORBELL_PRESS = DOORBELL_PRESS;
    }

    public void setPerson(int person) {
        this.person = person;
    }

    public void setVehicle(int vehicle) {
        this.vehicle = vehicle;
    }

    public void setPet(int pet) {
        this.pet = pet;
    }

    public void setPackageContent(int packageContent) {
        this.packageContent = packageContent;
    }
}
