// Stand-in for the native peer-fetch library (libA4xPeerFetch): see README, "Stand-ins".
package standin.nativelib;

import com.a4x.player.A4xPeerFetch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The peer-fetch calls keep the connections' last states and hand
 * out stream ids. It carries no SCP traffic: no packet is taken for an SCP packet.
 */
@Implements(A4xPeerFetch.class)
public class ShadowA4xPeerFetch {
    /**
     * Counter behind makeSCPStreamId. It is shared by every caller in the JVM and nothing resets
     * it, deinit included, so ids keep rising across tests: the first call gives 1 and the next
     * gives 2.
     */
    private static final AtomicInteger STREAM_IDS = new AtomicInteger();
    /**
     * Last state reported for each target id, public so tests can read it. A later report for the
     * same target overwrites the earlier one, and deinit empties the map.
     */
    public static final Map<String, Integer> PC_STATES = new ConcurrentHashMap<>();

    /**
     * maxConnections is not used here; the result depends only on the agent that
     * LocalAgentStandIn.shared() returns.
     */
    @Implementation
    protected static int init(int maxConnections) throws Exception {
        // The native init starts the phone's local agent and returns its port.
        return standin.device.LocalAgentStandIn.shared().port();
    }

    @Implementation
    protected static void deinit() {
        PC_STATES.clear();
    }

    /**
     * This method and the data-channel, binary-data and message callbacks below have empty bodies.
     * Their arguments are dropped and nothing is recorded, so a test can observe only
     * onPcStateChange through PC_STATES.
     */
    @Implementation
    protected static void setLogLevel(int loglevel, String file) {
    }

    @Implementation
    protected static void onPcStateChange(String targetId, int state) {
        PC_STATES.put(targetId, state);
    }

    @Implementation
    protected static void onDcStateChange(String targetId, int channelId, int state) {
    }

    @Implementation
    protected static void onDcOpen(String targetId, int channelId, String label) {
    }

    @Implementation
    protected static void onBinaryData(String targetId, int channelId, byte[] data) {
    }

    @Implementation
    protected static void onMessageNative(String targetId, String message) {
    }

    @Implementation
    protected static boolean isSCPPacket(byte[] data) {
        return false;
    }

    @Implementation
    protected static int makeSCPStreamId() {
        return STREAM_IDS.incrementAndGet();
    }
}
