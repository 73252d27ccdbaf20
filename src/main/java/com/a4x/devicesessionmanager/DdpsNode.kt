package com.a4x.devicesessionmanager

import com.google.gson.annotations.SerializedName as JsonName

data class DdpsNode(
        @JsonName("ddpsConnected") val ddpsConnected: Boolean = false,
        @JsonName("ddpsEndpoint") val ddpsEndpoint: String? = null,
        @JsonName("ddpsGaEndpoint") val ddpsGaEndpoint: String? = null,
        @JsonName("routeTokenExpiredTime") val routeTokenExpiredTime: Long = 0L
) {
    /** Returns the best available endpoint, preferring GA endpoint. */
    val bestEndpoint: String?
        get() = when {
            // Empty strings count as absent, so an empty GA endpoint falls back to ddpsEndpoint.
            !ddpsGaEndpoint.isNullOrEmpty() -> ddpsGaEndpoint
            !ddpsEndpoint.isNullOrEmpty() -> ddpsEndpoint
            else -> null
        }

    /**
     * Checks if the DDPS node is connected and its route token has not expired.
     */
    val isValid: Boolean
        get() {
            if (!ddpsConnected) return false
            // The expiry is compared in epoch seconds, not milliseconds.
            val currentTimeSeconds = System.currentTimeMillis() / 1000
            // The default expiry of 0 always counts as expired.
            return routeTokenExpiredTime > currentTimeSeconds
        }

    /**
     * Returns the reason why the node is invalid, or null if valid.
     */
    val invalidReason: DdpsNodeInvalidReason?
        get() = when {
            !ddpsConnected -> DdpsNodeInvalidReason.NotConnected
            routeTokenExpiredTime <= (System.currentTimeMillis() / 1000) -> DdpsNodeInvalidReason.TokenExpired
            // This is checked last, so an expired token is reported even when the endpoint is also
            // missing.
            bestEndpoint == null -> DdpsNodeInvalidReason.EndpointEmpty
            else -> null
        }

    /**
     * Returns the best endpoint if the node is valid.
     * Returns null if the node is invalid or has no endpoint.
     */
    fun validEndpoint(): String? {
        return if (isValid) bestEndpoint else null
    }

    /**
     * Returns true if the token will expire within the given threshold.
     *
     * @param thresholdSeconds Time threshold in seconds
     */
    fun willExpireSoon(thresholdSeconds: Long): Boolean {
        // Disconnected nodes never report imminent expiry.
        if (!ddpsConnected) return false
        val currentTimeSeconds = System.currentTimeMillis() / 1000
        // With expiry 1000 and threshold 60, this is true from second 940 on.
        return routeTokenExpiredTime - thresholdSeconds <= currentTimeSeconds
    }
}
