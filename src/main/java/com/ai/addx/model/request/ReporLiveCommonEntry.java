/*
 * Gathers the report for one live-view attempt into a single mutable bean: the device and live
 * session, the app and phone environment, the outcome and its error text, and timing and transport
 * details. ReporLiveInterruptEntry inherits these fields unchanged and ReporLiveP2pConnectEntry
 * adds a session id, so any field added, removed or renamed here changes both reports. Field names
 * mix snake_case and camelCase; keep them as they stand, because renaming a field may change how
 * it is reported. Every accessor stores or returns its value with no checks.
 */
package com.ai.addx.model.request;

/**
 * Live-view tracking report: the device, the phone and the connection attempt (LiveTrackManager
 * fills it).
 */
public class ReporLiveCommonEntry extends BaseEntry {
    /**
     * serialNumber and liveId tie the report to a device and a live session; both stay null until
     * set.
     */
    private String serialNumber;
    private String liveId;
    private String connect_device_version;
    private String connect_device_model;
    private String connect_device;
    private String user_id;
    private String country;
    private String version_name;
    /**
     * version_code is held as a String, not a number, so comparing versions numerically needs a
     * parse first.
     */
    private String version_code;
    private String network;
    private String device_name;
    private String error_msg;
    private String stream_protocol;
    private String p2p_connection_type;
    /**
     * Primitive int, so an unset result reads as 0 and looks the same as an explicit 0; no values
     * are defined for it here.
     */
    private int live_result;
    private String property_isClick;
    private String clickid;
    /**
     * wait_time and elapse are boxed Long, unlike live_result, so they stay null until set;
     * assigning getWait_time() or getElapse() to a long while it is unset throws
     * NullPointerException.
     */
    private Long wait_time;
    /**
     * download_speeds and connectLog are free-form strings; nothing here limits their length or
     * format, so long logs are passed on as given.
     */
    private String download_speeds;
    private String connectLog;
    private String connect_device_state;
    private String cmd;
    private Long elapse;
    private String videoCodec;
    /**
     * is_open_vpn is a String, not a boolean, so whatever text the caller sets is passed along
     * unchanged.
     */
    private String is_open_vpn;

    public String getClickid() {
        return clickid;
    }

    public String getCmd() {
        return cmd;
    }

    public String getConnectLog() {
        return connectLog;
    }

    public String getConnect_device() {
        return connect_device;
    }

    public String getConnect_device_model() {
        return connect_device_model;
    }

    public String getConnect_device_state() {
        return connect_device_state;
    }

    public String getConnect_device_version() {
        return connect_device_version;
    }

    public String getCountry() {
        return country;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDownload_speeds() {
        return download_speeds;
    }

    public Long getElapse() {
        return elapse;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getIs_open_vpn() {
        return is_open_vpn;
    }

    public String getLiveId() {
        return liveId;
    }

    public int getLive_result() {
        return live_result;
    }

    public String getNetwork() {
        return network;
    }

    public String getP2p_connection_type() {
        return p2p_connection_type;
    }

    public String getProperty_isClick() {
        return property_isClick;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getStream_protocol() {
        return stream_protocol;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public Long getWait_time() {
        return wait_time;
    }

    public void setClickid(String clickid) {
        this.clickid = clickid;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setConnectLog(String connectLog) {
        this.connectLog = connectLog;
    }

    public void setConnect_device(String connect_device) {
        this.connect_device = connect_device;
    }

    public void setConnect_device_model(String connect_device_model) {
        this.connect_device_model = connect_device_model;
    }

    public void setConnect_device_state(String connect_device_state) {
        this.connect_device_state = connect_device_state;
    }

    public void setConnect_device_version(String connect_device_version) {
        this.connect_device_version = connect_device_version;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDownload_speeds(String download_speeds) {
        this.download_speeds = download_speeds;
    }

    public void setElapse(Long elapse) {
        this.elapse = elapse;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setIs_open_vpn(String is_open_vpn) {
        this.is_open_vpn = is_open_vpn;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setLive_result(int live_result) {
        this.live_result = live_result;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setP2p_connection_type(String p2p_connection_type) {
        this.p2p_connection_type = p2p_connection_type;
    }

    public void setProperty_isClick(String property_isClick) {
        this.property_isClick = property_isClick;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setStream_protocol(String stream_protocol) {
        this.stream_protocol = stream_protocol;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public void setWait_time(Long wait_time) {
        this.wait_time = wait_time;
    }
}
