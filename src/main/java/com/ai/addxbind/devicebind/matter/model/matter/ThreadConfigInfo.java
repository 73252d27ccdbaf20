/*
 * Holds Thread network settings as a Gson bean. Each private field is bound to a JSON key by
 * SerializedName and serialized through DefaultValueSkipAdapter, with one plain getter and setter
 * per field. Every field is a boxed Integer or a String, so a key absent from the JSON leaves the
 * field null. toString prints the settings for logs but hides networkKey and pskc.
 */
package com.ai.addxbind.devicebind.matter.model.matter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import com.a4x.ble.bean.DefaultValueSkipAdapter;
import com.ai.addx.model.JsonBean;

public final class ThreadConfigInfo implements JsonBean {
    @SerializedName("channel")
    @JsonAdapter(DefaultValueSkipAdapter.class)
    private Integer channel;
    @SerializedName("end")
    @JsonAdapter(DefaultValueSkipAdapter.class)
    private Integer end;
    @SerializedName("extPanId")
    @JsonAdapter(DefaultValueSkipAdapter.class)
    private String extPanId;
    @SerializedName("meshLocalPrefix")
    @JsonAdapter(DefaultValueSkipAdapter.class)
    private String meshLocalPrefix;
    /**
     * The Java field is called name, but it maps to the networkName JSON key, so its accessors are
     * getName and setName.
     */
    @SerializedName("networkName")
    @JsonAdapter(DefaultValueSkipAdapter.class)
    private String name;
    @SerializedName("networkKey")
    @JsonAdapter(DefaultValueSkipAdapter.class)
    private String networkKey;
    @SerializedName("panId")
    @JsonAdapter(DefaultValueSkipAdapter.class)
    private Integer panId;
    @SerializedName("pskc")
    @JsonAdapter(DefaultValueSkipAdapter.class)
    private String pskc;

    public final Integer getChannel() {
        return channel;
    }

    public final Integer getEnd() {
        return end;
    }

    public final String getExtPanId() {
        return extPanId;
    }

    public final String getMeshLocalPrefix() {
        return meshLocalPrefix;
    }

    public final String getName() {
        return name;
    }

    public final String getNetworkKey() {
        return networkKey;
    }

    public final Integer getPanId() {
        return panId;
    }

    public final String getPskc() {
        return pskc;
    }

    /**
     * Setters store the value as given with no range or null check; passing null clears the field.
     */
    public final void setChannel(Integer num) {
        channel = num;
    }

    public final void setEnd(Integer num) {
        end = num;
    }

    public final void setExtPanId(String str) {
        extPanId = str;
    }

    public final void setMeshLocalPrefix(String str) {
        meshLocalPrefix = str;
    }

    public final void setName(String str) {
        name = str;
    }

    public final void setNetworkKey(String str) {
        networkKey = str;
    }

    public final void setPanId(Integer num) {
        panId = num;
    }

    public final void setPskc(String str) {
        pskc = str;
    }

    /**
     * The name field is labelled networkName to match its JSON key. Every field except networkKey
     * and pskc is printed in full; those two are masked. A null field shows as the text null.
     */
    @Override
    public String toString() {
        // A masked field prints null when unset and three asterisks otherwise, so even an empty
        // networkKey shows as masked.
        return "ThreadConfigInfo(networkName=" + name + ", channel=" + channel + ", panId=" + panId + ", extPanId=" + extPanId + ", networkKey=" + (networkKey == null ? null : "***") + ", meshLocalPrefix=" + meshLocalPrefix + ", pskc=" + (pskc == null ? null : "***") + ", end=" + end + ")";
    }
}
