package com.melvimex.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;
import android.view.ViewGroup;

import com.ai.addxvideo.addxvideoplay.addxplayer.LiveManagerInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import standin.camera.CameraPeer;
import standin.cloud.CloudState;

/**
 * VideoCore's jobs from Dart: the live view in the platform view Dart creates, and the camera's
 * controls while it plays, against the cloud, signalling and camera peer stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCoreStartTest {
    private static final String SN = "SNLIVE0001";
    private static final int PLAYING = 10;
    private StartSession session;
    private final CameraPeer camera = new CameraPeer();

    @Before
    public void start() throws Exception {
        session = new StartSession();
        CloudState.Account account = session.signIn("viewer@example.com", "third-party-live");
        session.cloud.state().addDevice(account, SN, "1.0.0");
        session.signal.addCamera(SN, camera);
        // Dart lists the devices before it shows one live, as the app does.
        String list = session.callSDK("DeviceManageCore", "queryDeviceList");
        assertEquals("onSuccess", session.awaitCallback(list, "onSuccess", "onError").get("method"));
    }

    @After
    public void stop() {
        LiveManagerInstance.getInstance().releaseAll();
        camera.close();
        session.close();
    }

    /** addListener, then startLive; returns once the player reports playing to the listener's event id. */
    private void playing() {
        String listener = session.callSDK("VideoCore", "addListener", SN);
        session.callSDK("VideoCore", "startLive", SN, DartSide.args("resolution", "auto"));
        session.await(() -> session.callbacks(listener).stream().anyMatch(c ->
                "onPlayerState".equals(c.get("method")) && StartSession.args(c).get(0).equals(PLAYING)));
    }

    @Test
    public void liveViewShownInThePlatformViewThenStopped() {
        DartSide.Reply created = session.call("flutter/platform_views", "create", DartSide.args("id", 1,
                "viewType", "plugins.flutter.io/custom_platform_view", "params", DartSide.args("serialNumber", SN)));
        assertEquals("success", created.kind);
        playing();
        session.await(camera::isStreaming);

        ViewGroup shown = (ViewGroup) session.activity.getFlutterEngine().getPlatformViewRegistry().getPlatformView(1).getView();
        assertTrue(shown.getChildAt(0) instanceof SurfaceView);

        session.callSDK("VideoCore", "stopLive", SN);
        session.await(() -> !camera.isStreaming());
        session.callSDK("VideoCore", "destroyLive", SN);
        session.call("flutter/platform_views", "dispose", 1);
        assertEquals(0, shown.getChildCount());
    }

    @Test
    public void cameraControlsReachTheCamera() {
        playing();
        String resolution = session.callSDK("VideoCore", "setResolution", SN, "1280x720");
        assertEquals("onSuccess", session.awaitCallback(resolution, "onSuccess", "onError").get("method"));
        assertEquals("1280x720", camera.resolution);

        String ptz = session.callSDK("VideoCore", "setPtz", SN, 0.5, -0.5);
        assertEquals("onSuccess", session.awaitCallback(ptz, "onSuccess", "onError").get("method"));
        assertEquals(1, camera.rotations);

        String light = session.callSDK("VideoCore", "setWhiteLight", SN, true);
        assertEquals("onSuccess", session.awaitCallback(light, "onSuccess", "onError").get("method"));
        assertTrue(camera.whiteLight);

        String alarm = session.callSDK("VideoCore", "setAlarm", SN);
        assertEquals("onSuccess", session.awaitCallback(alarm, "onSuccess", "onError").get("method"));
        assertEquals(1, camera.alarms);
    }

    @Test
    public void screenShotReachesDartAsPng() {
        playing();
        session.await(camera::isStreaming);
        String shot = session.callSDK("VideoCore", "screenShot", SN);
        Map<String, Object> answer = session.awaitCallback(shot, "onSuccess", "onError");
        assertEquals(answer.toString(), "onSuccess", answer.get("method"));
        byte[] png = (byte[]) StartSession.args(answer).get(2);
        assertEquals(Arrays.asList((byte) 0x89, (byte) 'P'), Arrays.asList(png[0], png[1]));
    }
}
