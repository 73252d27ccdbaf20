/*
 * Mutable holder for twenty-three optional fields. None has an initializer, so a new instance has
 * every field null, unlike the Cx beans, whose fields start empty or at zero. Each field carries a
 * Gson SerializedName that fixes its JSON key and a JsonAdapter that names the adapter class Gson
 * uses for that field in place of its own default handling. Getters and setters pass values
 * through unchanged, so the only per-field rules are those annotations.
 */
package com.a4x.ble.bean;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import com.ai.addx.model.JsonBean;

public final class UpdateInfoBean implements JsonBean {
    /**
     * Gson takes the JSON key from SerializedName rather than from the field name, so renaming
     * this Java field leaves the key "apn" unchanged.
     */
    @JsonAdapter(EmptyStringSkipAdapter.class)
    @SerializedName("apn")
    private String apn;
    /**
     * Each Integer field takes DefaultValueSkipAdapter and each String field takes
     * EmptyStringSkipAdapter, so a new field should follow the rule for its type. The string in
     * each SerializedName repeats the field name, including the mixed case of cAddr and tAddr.
     */
    @JsonAdapter(DefaultValueSkipAdapter.class)
    @SerializedName("apnv")
    private Integer apnv;
    @JsonAdapter(EmptyStringSkipAdapter.class)
    @SerializedName("bcl")
    private String bcl;
    @JsonAdapter(EmptyStringSkipAdapter.class)
    @SerializedName("bxsn")
    private String bxsn;
    /**
     * The accessors are named getCAddr and setCAddr, but the key stays "cAddr" as fixed here, so
     * JavaBean-style accessor naming has no effect on the JSON.
     */
    @JsonAdapter(EmptyStringSkipAdapter.class)
    @SerializedName("cAddr")
    private String cAddr;
    /**
     * With no initializer, end starts null here, whereas UpdateCxInfoBean starts its end at 1.
     */
    @JsonAdapter(DefaultValueSkipAdapter.class)
    @SerializedName("end")
    private Integer end;
    @JsonAdapter(EmptyStringSkipAdapter.class)
    @SerializedName("env")
    private String env;
    @JsonAdapter(EmptyStringSkipAdapter.class)
    @SerializedName("ip")
    private String ip;
    @JsonAdapter(EmptyStringSkipAdapter.class)
    @SerializedName("lan")
    private String lan;
    @JsonAdapter(EmptyStringSkipAdapter.class)
    @SerializedName("lname")
    private String lname;
    /**
     * lpwd, like pwd further down, is stored exactly as passed to its setter, with no trimming or
     * encoding in this class.
     */
    @JsonAdapter(EmptyStringSkipAdapter.class)
    @SerializedName("lpwd")
    private String lpwd;
    @JsonAdapter(EmptyStringSkipAdapter.class)
    @SerializedName("mcc")
    private String mcc;
    @JsonAdapter(EmptyStringSkipAdapter.class)
    @SerializedName("mnc")
    private String mnc;
    @JsonAdapter(EmptyStringSkipAdapter.class)
    @SerializedName("node")
    private String node;
    @JsonAdapter(EmptyStringSkipAdapter.class)
    @SerializedName("opId")
    private String opId;
    @JsonAdapter(EmptyStringSkipAdapter.class)
    @SerializedName("pwd")
    private String pwd;
    @JsonAdapter(EmptyStringSkipAdapter.class)
    @SerializedName("ssid")
    private String ssid;
    @JsonAdapter(EmptyStringSkipAdapter.class)
    @SerializedName("tAddr")
    private String tAddr;
    @JsonAdapter(EmptyStringSkipAdapter.class)
    @SerializedName("tid")
    private String tid;
    /**
     * type, uid and wm are boxed Integers like apnv and end, so a field that was never set (null)
     * stays distinct from one set to 0.
     */
    @JsonAdapter(DefaultValueSkipAdapter.class)
    @SerializedName("type")
    private Integer type;
    @JsonAdapter(EmptyStringSkipAdapter.class)
    @SerializedName("tz")
    private String tz;
    @JsonAdapter(DefaultValueSkipAdapter.class)
    @SerializedName("uid")
    private Integer uid;
    @JsonAdapter(DefaultValueSkipAdapter.class)
    @SerializedName("wm")
    private Integer wm;

    /**
     * Leaves all twenty-three fields null, so only fields passed to a setter hold a value.
     */
    public UpdateInfoBean() {
    }

    public final String getApn() {
        return this.apn;
    }

    public final Integer getApnv() {
        return this.apnv;
    }

    public final String getBcl() {
        return this.bcl;
    }

    public final String getBxsn() {
        return this.bxsn;
    }

    /**
     * Returns the stored reference as is, which is null until setCAddr is called; the other
     * getters behave the same way.
     */
    public final String getCAddr() {
        return this.cAddr;
    }

    public final Integer getEnd() {
        return this.end;
    }

    public final String getEnv() {
        return this.env;
    }

    public final String getIp() {
        return this.ip;
    }

    public final String getLan() {
        return this.lan;
    }

    public final String getLname() {
        return this.lname;
    }

    public final String getLpwd() {
        return this.lpwd;
    }

    public final String getMcc() {
        return this.mcc;
    }

    public final String getMnc() {
        return this.mnc;
    }

    public final String getNode() {
        return this.node;
    }

    public final String getOpId() {
        return this.opId;
    }

    public final String getPwd() {
        return this.pwd;
    }

    public final String getSsid() {
        return this.ssid;
    }

    public final String getTAddr() {
        return this.tAddr;
    }

    public final String getTid() {
        return this.tid;
    }

    public final Integer getType() {
        return this.type;
    }

    public final String getTz() {
        return this.tz;
    }

    public final Integer getUid() {
        return this.uid;
    }

    public final Integer getWm() {
        return this.wm;
    }

    /**
     * Stores the argument as given, including null or an empty string; nothing here validates or
     * trims it.
     */
    public final void setApn(String apn) {
        this.apn = apn;
    }

    public final void setApnv(Integer apnv) {
        this.apnv = apnv;
    }

    public final void setBcl(String bcl) {
        this.bcl = bcl;
    }

    public final void setBxsn(String bxsn) {
        this.bxsn = bxsn;
    }

    public final void setCAddr(String cAddr) {
        this.cAddr = cAddr;
    }

    public final void setEnd(Integer end) {
        this.end = end;
    }

    public final void setEnv(String env) {
        this.env = env;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final void setLan(String lan) {
        this.lan = lan;
    }

    public final void setLname(String lname) {
        this.lname = lname;
    }

    public final void setLpwd(String lpwd) {
        this.lpwd = lpwd;
    }

    public final void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public final void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public final void setNode(String node) {
        this.node = node;
    }

    public final void setOpId(String opId) {
        this.opId = opId;
    }

    public final void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public final void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public final void setTAddr(String tAddr) {
        this.tAddr = tAddr;
    }

    public final void setTid(String tid) {
        this.tid = tid;
    }

    public final void setType(Integer type) {
        this.type = type;
    }

    public final void setTz(String tz) {
        this.tz = tz;
    }

    /**
     * Passing null puts uid back to the state a new instance has.
     */
    public final void setUid(Integer uid) {
        this.uid = uid;
    }

    /**
     * Last setter; like the others it overwrites any earlier value without checks.
     */
    public final void setWm(Integer wm) {
        this.wm = wm;
    }
}
