// Stand-in for the native peer-fetch library's HTTP agent start (A4xPeerFetch.init): see README, "Stand-ins".
package com.a4x.player;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.device.LocalAgentStandIn;

/**
 * The native init starts the phone's local HTTP agent and returns its port, which
 * LocalServerPortHelper.fetchLocalPort hands to the SD-card client. Here it starts the process's
 * agent stand-in. Named by class name, so it builds before A4xPeerFetch does; A4xPeerFetch is
 * instrumented (robolectric.properties), which makes its library load a no-op.
 */
@Implements(className = "com.a4x.player.A4xPeerFetch")
public class ShadowA4xPeerFetch {
    @Implementation
    protected static int init(int maxConnections) {
        try {
            return LocalAgentStandIn.shared().port();
        } catch (Exception e) {
            return -1;
        }
    }
}
