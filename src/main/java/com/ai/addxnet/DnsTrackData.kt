package com.ai.addxnet

/**
 * One DNS or reachability outcome posted on the bus under "DNS_RESOLVE_RESULT": a DnsTrackState
 * code and the host, address or URL it concerns.
 */
data class DnsTrackData(val state: Int, val host: String?)
