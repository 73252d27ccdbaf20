/*
 * Holds the device serial numbers sent when opening or closing P2P connections.
 */
package com.a4x.a4xlibrary.model.request

data class LibraryP2PConnectRequest(
    var serialNumber: List<String>? = null
)
