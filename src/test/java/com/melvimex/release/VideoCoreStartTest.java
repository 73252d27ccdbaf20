/*
 * Robolectric tests that drive one camera's live view and controls from Dart through VideoCore,
 * checking what the camera peer, cloud and signalling servers record. Before each test a session
 * signs in, the cloud gets the device, the signalling server gets the peer, and Dart queries the
 * device list. playing() adds a listener and starts live until the player reports PLAYING. Most
 * checks wait through session.await on the peer's state or the listener's callbacks. Teardown
 * releases every live player before closing the peer and the session.
 */
package com.melvimex.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.a4x.player.A4xServiceContext;
import com.a4x.player.internal.AudioRouteCoordinator;
import com.ai.addxbase.DirManager;
import com.ai.addxvideo.addxvideoplay.addxplayer.LiveManagerInstance;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import standin.camera.CameraPeer;
import standin.cloud.CloudState;
import standin.nativelib.ShadowA4xSoundTouch;
import standin.nativelib.ShadowVisionAlgorithmNativeInterface;

/**
 * VideoCore's jobs from Dart: the live view in the platform view Dart creates, the camera's
 * controls, audio and talk-back with the phone's audio route, recording, presets, MagicPix, SD-card
 * playback, sleep, and cameras that refuse, against the cloud, signalling and camera peer stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCoreStartTest {
    private static final String SN = "SNLIVE0001";
    /**
     * Player state codes, compared against the first argument of onPlayerState callbacks in
     * awaitState.
     */
    private static final int PLAYING = 10;
    private static final int SLEEP = 6;
    private static final int LIMIT = 13;
    private static final int NO_FIRST_FRAME = 14;
    private StartSession session;
    /**
     * A fresh peer for each test instance, registered under SN in start and closed in stop.
     */
    private final CameraPeer camera = new CameraPeer();

    @Before
    public void start() throws Exception {
        session = new StartSession();
        CloudState.Account account = session.signIn("viewer@example.com", "third-party-live");
        session.cloud.state().addDevice(account, SN, "1.0.0");
        session.signal.addCamera(SN, camera);
        // Dart lists the devices before it shows one live, as the app does.
        String list = session.callSDK("DeviceManageCore", "queryDeviceList");
        // An onError from the device list fails here, before any live view starts.
        assertEquals("onSuccess", session.awaitCallback(list, "onSuccess", "onError").get("method"));
    }

    @After
    public void stop() {
        // Live players are released first, so none keeps using the peer or the cloud while they
        // stop.
        LiveManagerInstance.getInstance().releaseAll();
        camera.close();
        session.close();
    }

    /** addListener, then startLive; returns the listener's event id once the player reports playing to it. */
    private String playing() {
        // The listener is added before startLive, so state changes from the start of live reach
        // its event id.
        String listener = session.callSDK("VideoCore", "addListener", SN);
        session.callSDK("VideoCore", "startLive", SN, DartSide.args("resolution", "auto"));
        awaitState(listener, PLAYING);
        return listener;
    }

    private void awaitState(String listener, int state) {
        // Matches when any onPlayerState under the listener carries the wanted state, not only the
        // latest one.
        session.await(() -> session.callbacks(listener).stream().anyMatch(c ->
                "onPlayerState".equals(c.get("method")) && StartSession.args(c).get(0).equals(state)));
    }

    /** The first callback of this method under the event id, once it came. */
    private List<Object> awaitArgs(String eventId, String method) {
        return StartSession.args(session.awaitCallback(eventId, method));
    }

    @Test
    public void liveViewShownInThePlatformViewThenStopped() {
        // Creates platform view id 1 as Flutter's framework would, passing the camera's serial
        // number in the view's creation params.
        DartSide.Reply created = session.call("flutter/platform_views", "create", DartSide.args("id", 1,
                "viewType", "plugins.flutter.io/custom_platform_view", "params", DartSide.args("serialNumber", SN)));
        assertEquals("success", created.kind);
        playing();
        // The player reaching PLAYING is not enough; the peer itself must be streaming before the
        // view is inspected.
        session.await(camera::isStreaming);

        ViewGroup shown = (ViewGroup) session.activity.getFlutterEngine().getPlatformViewRegistry().getPlatformView(1).getView();
        // The live video is drawn into a SurfaceView, which is the platform view's first child.
        assertTrue(shown.getChildAt(0) instanceof SurfaceView);

        session.callSDK("VideoCore", "stopLive", SN);
        session.await(() -> !camera.isStreaming());
        session.callSDK("VideoCore", "destroyLive", SN);
        session.call("flutter/platform_views", "dispose", 1);
        // Disposing the view removes the player's surface from it.
        assertEquals(0, shown.getChildCount());
    }

    @Test
    public void cameraControlsReachTheCamera() {
        playing();
        session.ok("VideoCore", "setResolution", SN, "1280x720");
        // Each control is checked at the peer, so the command must have reached the camera, not
        // merely answered onSuccess in Dart.
        assertEquals("1280x720", camera.resolution);

        session.ok("VideoCore", "setPtz", SN, 0.5, -0.5);
        // One pan-tilt call counts as one rotation at the peer.
        assertEquals(1, camera.rotations);

        session.ok("VideoCore", "setWhiteLight", SN, true);
        assertTrue(camera.whiteLight);

        session.ok("VideoCore", "setAlarm", SN);
        assertEquals(1, camera.alarms);
    }

    @Test
    public void screenShotReachesDartAsPng() {
        playing();
        session.await(camera::isStreaming);
        // The screenshot's bytes are the third argument of onSuccess.
        byte[] png = (byte[]) session.ok("VideoCore", "screenShot", SN).get(2);
        // 0x89 and 'P' are the first two bytes of the PNG signature.
        assertEquals(Arrays.asList((byte) 0x89, (byte) 'P'), Arrays.asList(png[0], png[1]));
    }

    @Test
    public void recordWritesAFileUntilStopped() {
        String listener = playing();
        session.await(camera::isStreaming);
        // Recordings land in the directory DirManager reports, under the name Dart passes.
        String path = DirManager.getInstance().getRecordVideoPath() + "live.mp4";
        File file = new File(path);
        session.callSDK("VideoCore", "startRecord", SN, "live.mp4");
        // Record state 0 comes first, with the full path and the serial number.
        assertEquals(Arrays.asList(0, path, SN), awaitArgs(listener, "onRecordState"));
        // Waits until bytes reach the file before stopping, so the final size check cannot pass on
        // an empty file.
        session.await(() -> file.length() > 0);
        session.callSDK("VideoCore", "stopRecord", SN);
        session.await(() -> session.callbacks(listener).stream().anyMatch(c ->
                "onRecordState".equals(c.get("method")) && StartSession.args(c).get(0).equals(2)));
        assertTrue(file.length() > 0);
    }

    /** A built-in device of the type, with its own id (the builder gives every device id 0). */
    private static AudioDeviceInfo device(int type, int id) {
        AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(type).build();
        // Setting the id through the nested private fields gives the speaker 1 and the earpiece 2.
        ReflectionHelpers.setField(ReflectionHelpers.getField(ReflectionHelpers.getField(device, "mPort"), "mHandle"), "mId", id);
        return device;
    }

    @Test
    public void audioTalkBackVoiceAndHandsetSwitch() {
        // the microphone hears a 440 Hz tone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // slice() makes index 0 of the view the caller's offset, so both read paths share
                // one writer.
                return readInDirectBuffer(ByteBuffer.wrap(data, offset, size).slice(), size, blocking);
            }

            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                // Writes 16-bit little-endian samples of a 440 Hz sine at amplitude 8000 for a 48
                // kHz rate; sample carries over between reads, so the tone continues without a
                // jump. A size of 5 writes two samples and leaves the last byte untouched.
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 48000.0));
                    buffer.put(i, (byte) v).put(i + 1, (byte) (v >> 8));
                }
                // Always reports the full size as read.
                return size;
            }
        });
        // The route coordinator is a process singleton: an earlier test's last route change may have
        // been left queued on the main looper that Robolectric cleared, which would hold back the next.
        ReflectionHelpers.setStaticField(AudioRouteCoordinator.class, "sInstance", null);
        AudioManager audio = A4xServiceContext.instance().getContext().getSystemService(AudioManager.class);
        // Speaker (id 1) and earpiece (id 2) are the only communication devices the route can
        // choose.
        shadowOf(audio).setAvailableCommunicationDevices(Arrays.asList(
                device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, 1), device(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, 2)));
        String listener = playing();

        session.callSDK("VideoCore", "audioEnable", SN, true);
        // Enabling audio puts the phone into communication mode on the speaker.
        session.await(() -> audio.getMode() == AudioManager.MODE_IN_COMMUNICATION && audio.getCommunicationDevice() != null
                && audio.getCommunicationDevice().getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER);

        session.callSDK("VideoCore", "speakEnable", SN, true);
        // Dart hears the microphone's level (dB of the mean sample); silence gives 0
        assertTrue(((Number) awaitArgs(listener, "onMicFrame").get(0)).doubleValue() > 20);

        session.callSDK("VideoCore", "changeVoice", SN, 2);
        // the monstrous voice: 8 semitones down, at 0.6 of the tempo
        session.await(() -> ShadowA4xSoundTouch.SETTINGS.values().stream().anyMatch(v -> v[0] == 0.6f && v[1] == -8f));

        session.callSDK("VideoCore", "switchHandsetAndSpeaker", SN, true);
        // true routes to the earpiece, false back to the speaker.
        session.await(() -> audio.getCommunicationDevice().getType() == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE);
        session.callSDK("VideoCore", "switchHandsetAndSpeaker", SN, false);
        session.await(() -> audio.getCommunicationDevice().getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER);

        session.callSDK("VideoCore", "speakEnable", SN, false);
        session.callSDK("VideoCore", "audioEnable", SN, false);
        // Turning off talk-back and audio returns the mode to normal and clears the communication
        // device.
        session.await(() -> audio.getMode() == AudioManager.MODE_NORMAL && audio.getCommunicationDevice() == null);
    }

    @Test
    public void presetsAddedWithPictureListedMovedToAndDeleted() {
        playing();
        Bitmap picture = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        // A 64x36 image of one colour, compressed to PNG, stands for the preset's picture.
        picture.eraseColor(0xff336699);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The preset's coordinate is the second argument of onSuccess and must match what the
        // cloud stored.
        String coordinate = (String) session.ok("VideoCore", "addPreLocationPoint", SN, "door", png.toByteArray()).get(1);
        // lastBody keeps the last JSON body the cloud received on each path.
        JSONObject saved = session.cloud.lastBody.get("/device/saveRotationPoint");
        assertEquals("door", saved.getString("rotationPointName"));
        assertEquals(coordinate, saved.getString("coordinate"));

        String listed = (String) session.ok("VideoCore", "getPreLocationPoints", SN).get(2);
        JSONObject point = JSON.parseObject(listed).getJSONArray("list").getJSONObject(0);
        assertEquals("door", point.getString("rotationPointName"));

        // Moves the peer away first, so after the move its coordinate shows it went to the saved
        // preset.
        camera.coordinate = "9,9";
        // the camera's answer to a move, return value 0, comes back as onSuccess
        assertEquals(0, session.ok("VideoCore", "setPreLocationPoint", SN, point.getString("coordinate")).get(0));
        assertEquals(coordinate, camera.coordinate);

        // Deletion is by the presetId the listing returned; the next listing must be empty.
        assertEquals(0, session.ok("VideoCore", "deletePreLocationPoint", SN, point.getIntValue("presetId")).get(0));
        String after = (String) session.ok("VideoCore", "getPreLocationPoints", SN).get(2);
        assertTrue(after, JSON.parseObject(after).getJSONArray("list").isEmpty());
    }

    @Test
    public void magicPixRunsTheFramesThroughTheEnhancer() {
        String listener = playing();
        session.await(camera::isStreaming);
        // Frames are counted before enabling, so the wait needs frames that pass through the
        // enhancer afterwards.
        int before = ShadowVisionAlgorithmNativeInterface.STREAM_FRAMES.get();
        session.callSDK("VideoCore", "magicPixEnable", SN, true);
        // Waits for at least three new frames through the enhancer.
        session.await(() -> ShadowVisionAlgorithmNativeInterface.STREAM_FRAMES.get() > before + 2);
        // the enhancer's status (0) reaches Dart
        assertEquals(Arrays.asList(0, SN, SN), awaitArgs(listener, "onMagicPixProcessState"));
        // Switched off at the end; stop then releases the player.
        session.callSDK("VideoCore", "magicPixEnable", SN, false);
    }

    @Test
    public void sdCardDaysListAndPlayback() {
        playing();
        // An arbitrary day start in epoch seconds; the one slice sits 60 to 120 s into it and is
        // keyed by that start.
        int day = 1_700_000_000;
        JSONObject slice = new JSONObject();
        slice.put("startTime", day + 60);
        slice.put("endTime", day + 120);
        JSONArray slices = new JSONArray();
        slices.add(slice);
        camera.sdVideos.put((long) day, slices);

        // Days are queried from day to day + 86400, one day, and the answer's recordInfo lists
        // that day as having video.
        String days = (String) session.ok("VideoCore", "getSdHasVideoDays", SN, day, day + 86400).get(2);
        assertTrue(days, JSON.parseObject(days).getJSONArray("recordInfo").getJSONObject(0).getBooleanValue("hasVideo"));
        // A day range in which the peer has no slices gives an empty recordInfo.
        String days2020 = (String) session.ok("VideoCore", "getSdHasVideoDays", SN, 1_577_836_800, 1_577_836_800 + 86400).get(2);
        assertTrue(days2020, JSON.parseObject(days2020).getJSONArray("recordInfo").isEmpty());
        String list = (String) session.ok("VideoCore", "getSDVideoList", SN, day, day + 86400).get(2);
        assertEquals(list, 1, JSON.parseObject(list).getJSONArray("videoSlices").size());

        // Live is stopped and its stream gone before playback, so the next isStreaming comes from
        // the SD-card session.
        session.callSDK("VideoCore", "stopLive", SN);
        session.await(() -> !camera.isStreaming());
        // Playback starts at the slice's start time.
        session.callSDK("VideoCore", "startSdcard", SN, day + 60);
        session.await(camera::isStreaming);
        session.callSDK("VideoCore", "stopSdcard", SN);
        session.await(() -> !camera.isStreaming());
    }

    @Test
    public void setSleepSwitchesThePlanOnAndStopsLive() {
        playing();
        session.await(camera::isStreaming);
        session.ok("VideoCore", "setSleep", SN);
        CloudState state = session.cloud.state();
        // setSleep turns on the device's timedDormancySwitch attribute in the cloud, and the live
        // stream then stops.
        assertEquals(true, state.extras.of(state.device(SN)).attributes.get("timedDormancySwitch"));
        session.await(() -> !camera.isStreaming());
    }

    @Test
    public void aSleepingCameraGetsNoTicketAndDartHearsItSleeps() {
        CloudState state = session.cloud.state();
        // Setting the attribute directly in the cloud state puts the camera into its sleep plan
        // before Dart starts live.
        state.extras.of(state.device(SN)).attributes.put("timedDormancySwitch", true);
        String listener = session.callSDK("VideoCore", "addListener", SN);
        session.callSDK("VideoCore", "startLive", SN, DartSide.args("verifyDormancyPlan", true, "resolution", "auto"));
        // the cloud refuses the ticket (-2133, dormant in plan): the player fails and Dart hears "sleep"
        awaitState(listener, SLEEP);
        // The ticket was requested, yet no signalling connection was made.
        assertTrue(session.cloud.received.contains("/device/getWebrtcTicket"));
        assertTrue(session.signal.received.isEmpty());
    }

    @Test
    public void aCameraWhoseSignallingClosesEndsInAnErrorState() {
        // The signalling server closes this camera's connections.
        session.signal.refuse(SN);
        String listener = session.callSDK("VideoCore", "addListener", SN);
        session.callSDK("VideoCore", "startLive", SN, DartSide.args("resolution", "auto"));
        // the signalling server closes with 3002 (too many connections): Dart hears "limit"
        awaitState(listener, LIMIT);
        // No command ever reached the peer.
        assertTrue(camera.commands.isEmpty());
    }

    @Test
    public void withAutoResolutionAStalledCameraFailsAtTheFirstFrameTimeout() {
        camera.stalled = true;
        String listener = session.callSDK("VideoCore", "addListener", SN);
        session.callSDK("VideoCore", "autoResolutionSwitchEnable", SN, true);
        session.callSDK("VideoCore", "startLive", SN, DartSide.args("resolution", "1280x720"));
        // at a fixed resolution with automatic switching on, no first frame in 10 s ends the live view
        awaitState(listener, NO_FIRST_FRAME);
        // The failure leaves the camera at the requested resolution.
        assertEquals("1280x720", camera.resolution);
    }
}
