/*
 * Holds a singleton and eight int codes, 1 to 8: success and failure pairs for DNS resolution,
 * network requests and the default IP, then 7 and 8.
 */
package com.ai.addxnet;

public final class DnsTrackState {
    public static final int ALL_IP_FAILED = 8;
    public static final int DEFAULT_IP_FAILED = 6;
    public static final int DEFAULT_IP_SUCCESS = 5;
    public static final int DNS_RESOLVE_FAILED = 2;
    public static final int DNS_RESOLVE_SUCCESS = 1;

    public static final DnsTrackState INSTANCE = new DnsTrackState();
    public static final int NETWORK_REQUEST_FAILED = 4;
    public static final int NETWORK_REQUEST_SUCCESS = 3;
    public static final int SWITCH_IP_DEFAULT = 7;

    private DnsTrackState() {
    }
}
