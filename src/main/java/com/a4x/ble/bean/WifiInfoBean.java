/*
 * Mutable holder for one Wi-Fi network's readings: ssid, em, rssi, vendor, frequency, channel and
 * ip.
 */
package com.a4x.ble.bean;

import com.ai.addx.model.JsonBean;

public final class WifiInfoBean implements JsonBean {
    private String ssid = "";
    private String em = "";
    private Integer rssi = 0;
    private String vendor = "";
    /**
     * frequency and channel are primitive ints that default to 0; channel has a getter but no
     * setter in this class.
     */
    private int frequency;
    private int channel;
    /**
     * ip has no initializer, so getIp() returns null until setIp is called, unlike the string
     * fields above, which start empty.
     */
    private String ip;

    public final String getEm() {
        return this.em;
    }

    public final Integer getRssi() {
        return this.rssi;
    }

    public final String getSsid() {
        return this.ssid;
    }

    public final String getVendor() {
        return this.vendor;
    }

    public final void setEm(String em) {
        this.em = em;
    }

    public final void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public final void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public final void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public final int getFrequency() {
        return this.frequency;
    }

    public final void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public final int getChannel() {
        return this.channel;
    }

    public final String getIp() {
        return this.ip;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Prints only ssid, em, rssi and vendor, quoting ssid and em but not vendor; frequency,
     * channel and ip never appear.
     */
    @Override
    public String toString() {
        return "WifiInfoBean(ssid='" + this.ssid + "', em='" + this.em + "', rssi=" + this.rssi + ", vendor=" + this.vendor + ')';
    }
}
