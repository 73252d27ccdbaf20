/*
 * Starts live view for a single camera over the XLink signalling route and checks which route the
 * traffic took. setUp turns on the live_with_kiss_v2 flag through an ABTestInterface backed by a
 * shared static set. It also starts the XLink server, makes the cloud's ticket name kissTarget
 * "v2" and loads the device list. Each test then calls startLiveUntil and waits for a player
 * state. It inspects the commands the XLink server received and checks that the other signal
 * channel got nothing. tearDown releases the players and the signal connection, then the peers and
 * the session, and clears the flags.
 */
package com.melvimex.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a4x.player.internal.signaling.XLinkSignalConnection;
import com.ai.addxbase.ABTest;
import com.ai.addxbase.ABTestInterface;
import com.ai.addxvideo.addxvideoplay.addxplayer.LiveManagerInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.camera.CameraPeer;
import standin.camera.XLinkPeerStandIn;
import standin.cloud.CloudState;

/**
 * VideoCore's live view over the second signalling route: the cloud's WebRTC ticket names
 * kissTarget "v2" and the A/B flag live_with_kiss_v2 is on, so live view signals through
 * XLinkSignalConnection and the XLink client (its native side a stand-in) to the XLink signalling
 * stand-in, which brings the camera peer in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCoreXLinkStartTest {
    private static final String SN = "SNXLINK0001";
    /**
     * Player state values, matched against the first argument of an onPlayerState callback in
     * startLiveUntil.
     */
    private static final int PLAYING = 10;
    private static final int OFFLINE = 2;
    /** The flags the host app's A/B service has on; no app call sets them, so the test does. */
    private static final Set<String> FLAGS_ON = ConcurrentHashMap.newKeySet();
    /**
     * isOn answers TRUE only for keys present in FLAGS_ON and null otherwise, never FALSE; every
     * other getter answers null.
     */
    private static final ABTestInterface FLAGS = new ABTestInterface() {
        @Override
        public Boolean isOn(String key) {
            return FLAGS_ON.contains(key) ? Boolean.TRUE : null;
        }

        @Override
        public String getString(String key) {
            return null;
        }

        @Override
        public Number getNumber(String key) {
            return null;
        }

        @Override
        public Map<String, Object> getMap(String key) {
            return null;
        }

        @Override
        public List<Object> getList(String key) {
            return null;
        }
    };
    private StartSession session;
    private XLinkPeerStandIn xlink;
    private final CameraPeer camera = new CameraPeer();

    @Before
    public void start() throws Exception {
        // FLAGS_ON is static and read on each isOn call, so the flag added here stays visible
        // until stop() clears it.
        FLAGS_ON.add("live_with_kiss_v2");
        ABTest.getInstance().clearABTestResults();
        ABTest.getInstance().initSDK(FLAGS);
        session = new StartSession();
        xlink = XLinkPeerStandIn.start();
        // The ticket points at this test's XLink server, and together with kissTarget "v2" and the
        // flag it selects the XLink route.
        session.cloud.xlinkServer = xlink.address();
        session.cloud.kissTarget = "v2";
        CloudState.Account account = session.signIn("xlink@example.com", "third-party-xlink");
        session.cloud.state().addDevice(account, SN, "1.0.0");
        String list = session.callSDK("DeviceManageCore", "queryDeviceList");
        // The device list must load before any live call, so setup fails here if queryDeviceList
        // reports onError.
        assertEquals("onSuccess", session.awaitCallback(list, "onSuccess", "onError").get("method"));
    }

    @After
    public void stop() {
        // Players are released before the signal connection shuts down, and the peers and session
        // close after that.
        LiveManagerInstance.getInstance().releaseAll();
        XLinkSignalConnection.getInstance().shutdownForSdkUninit();
        camera.close();
        xlink.stop();
        session.close();
        FLAGS_ON.clear();
        ABTest.getInstance().clearABTestResults();
    }

    /** addListener, then startLive; returns once the player reports the state to the listener's event id. */
    private void startLiveUntil(int state) {
        // The listener is added before startLive, so state events raised early in the start are
        // not missed by callbacks(listener).
        String listener = session.callSDK("VideoCore", "addListener", SN);
        session.callSDK("VideoCore", "startLive", SN, DartSide.args("resolution", "auto"));
        // Polls until any onPlayerState callback for this listener has a first argument equal to
        // state, for example 10 for PLAYING.
        session.await(() -> session.callbacks(listener).stream().anyMatch(c ->
                "onPlayerState".equals(c.get("method")) && StartSession.args(c).get(0).equals(state)));
    }

    @Test
    public void liveViewSignalsOverXLinkUpToPlaying() {
        // With the camera registered, join_live finds a peer and signalling can go on to transmit.
        xlink.addCamera(SN, camera);
        startLiveUntil(PLAYING);
        session.await(camera::isStreaming);

        // join_live comes first, transmit follows, and the other signal channel saw nothing, which
        // shows all signalling went over XLink.
        assertEquals("cmd.signaling.join_live", xlink.received.get(0));
        assertTrue(xlink.received.toString(), xlink.received.contains("cmd.signaling.transmit"));
        assertTrue(session.signal.received.toString(), session.signal.received.isEmpty());
    }

    /** Under kiss v2 a join_live answered "device offline" fails the live view as offline. */
    @Test
    public void cameraNotOnTheXLinkServerFailsAsOffline() {
        // No camera was added, so join_live is answered as offline and the player reports state 2.
        startLiveUntil(OFFLINE);
        assertEquals("cmd.signaling.join_live", xlink.received.get(0));
        // No transmit is sent once the join fails.
        assertFalse(xlink.received.toString(), xlink.received.contains("cmd.signaling.transmit"));
    }
}
