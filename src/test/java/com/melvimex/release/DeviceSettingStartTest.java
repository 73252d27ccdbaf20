/*
 * Drives DeviceSettingCore through session.callSDK the way Dart would, and checks both the
 * callback that comes back and the camera's settings in the cloud state. Each test gets a new
 * StartSession signed in to one account with one bound camera, SN-SET-1. The test keeps that
 * camera's settings object, so it can seed values before a call or read them after one. Two tests
 * count session.cloud.received before and after a call to show that the call never reached the
 * cloud.
 */
package com.melvimex.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import standin.cloud.CloudState;
import standin.cloud.DeviceExtras;

/**
 * DeviceSettingCore's jobs from Dart against the cloud stand-in's device settings, and the calls
 * SDKPlugin does not route: an unknown class or method, another method than callSDK, an empty
 * serial number.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingStartTest {
    private StartSession session;
    /**
     * The bound camera's settings as the cloud state keeps them. Changes made through the SDK show
     * up here, and the attribute assertions rely on that.
     */
    private DeviceExtras.Settings settings;

    @Before
    public void start() throws Exception {
        session = new StartSession();
        CloudState.Account account = session.signIn("set", "third-party-token-set");
        CloudState.Device cam = session.cloud.state().addDevice(account, "SN-SET-1", "1.0.0");
        settings = session.cloud.state().extras.of(cam);
    }

    @After
    public void stop() {
        session.close();
    }

    private Map<String, Object> call(String className, String method, Object... args) {
        // callSDK returns the call's id, and awaitCallback waits on that id for an onSuccess or
        // onError. A failure therefore comes back as a map that can be checked, like a success.
        return session.awaitCallback(session.callSDK(className, method, args), "onSuccess", "onError");
    }

    @Test
    public void readAndChangeAttributes() {
        // getAttribute gives the attributes as one JSON string in the third onSuccess argument.
        // Nothing is seeded first, so the 10s for pirRecordTime is what a newly added camera
        // holds.
        String attributes = (String) StartSession.args(call("DeviceSettingCore", "getAttribute", "SN-SET-1")).get(2);
        assertTrue(attributes, attributes.contains("{\"name\":\"pirRecordTime\",\"value\":\"10s\"}"));

        assertEquals("onSuccess", call("DeviceSettingCore", "updateAttribute", "SN-SET-1", "pirRecordTime", "20s").get("method"));
        assertEquals("20s", settings.attributes.get("pirRecordTime"));
        // updateAttributes takes all its name and value pairs as one map, so values of mixed types
        // go through in one call: a string for pirSensitivity and a boolean for nightVisionSwitch.
        assertEquals("onSuccess", call("DeviceSettingCore", "updateAttributes", "SN-SET-1",
                DartSide.args("pirSensitivity", "high", "nightVisionSwitch", false)).get("method"));
        assertEquals("high", settings.attributes.get("pirSensitivity"));
        assertEquals(false, settings.attributes.get("nightVisionSwitch"));
        // setMotionTrack is a job of its own, but it lands in the same attributes map, under
        // motionTrackingSwitch.
        assertEquals("onSuccess", call("DeviceSettingCore", "setMotionTrack", "SN-SET-1", true).get("method"));
        assertEquals(true, settings.attributes.get("motionTrackingSwitch"));
    }

    @Test
    public void recentCoverImage() {
        // Seeded before the call so getRecentCoverImage has a cover to report. That job takes a
        // list of serial numbers, not a single one.
        settings.coverImage = "http://127.0.0.1/cover.jpg";
        settings.coverTime = 1_700_000_000;
        String covers = (String) StartSession.args(call("DeviceSettingCore", "getRecentCoverImage",
                Arrays.asList("SN-SET-1"))).get(2);
        assertTrue(covers, covers.contains("http://127.0.0.1/cover.jpg"));
    }

    @Test
    public void anUpdateWithoutValueFailsBeforeAnyRequest() {
        // The request count before the call. If the count is unchanged afterwards, the missing
        // value was caught before any request went out.
        int sent = session.cloud.received.size();
        assertEquals(Arrays.asList(-1, "value is null"),
                StartSession.args(call("DeviceSettingCore", "updateAttribute", "SN-SET-1", "pirRecordTime")));
        assertEquals(sent, session.cloud.received.size());
    }

    @Test
    public void attributesOfADeviceNotBoundAnswerWithAnError() {
        // SN-NONE was never added to the account, so the cloud answers with onError and -2001 as
        // the first argument.
        Map<String, Object> answer = call("DeviceSettingCore", "getAttribute", "SN-NONE");
        assertEquals("onError", answer.get("method"));
        assertEquals(-2001, StartSession.args(answer).get(0));
    }

    @Test
    public void anEmptySerialNumberIsRefusedByTheCloud() {
        // The empty serial number gets past the SDK and is refused by the cloud. The cloud's code
        // -2001 reaches Dart both as the code and inside the message.
        assertEquals(Arrays.asList(-2001, "request succeed but code error, code: -2001"),
                StartSession.args(call("DeviceSettingCore", "updateAttribute", "", "pirRecordTime", "20s")));
    }

    @Test
    public void unknownClassOrMethodAnswersNothing() {
        int sent = session.cloud.received.size();
        String unknownClass = session.callSDK("NoSuchCore", "getAttribute", "SN-SET-1");
        String unknownMethod = session.callSDK("DeviceSettingCore", "noSuchMethod", "SN-SET-1");
        // No callback is awaited, because none should come. The test instead waits a fixed 500 ms,
        // then checks that nothing arrived and that no request went out.
        long until = System.currentTimeMillis() + 500;
        session.await(() -> System.currentTimeMillis() > until);
        assertTrue(session.callbacks(unknownClass).isEmpty());
        assertTrue(session.callbacks(unknownMethod).isEmpty());
        assertEquals(sent, session.cloud.received.size());

        // A method other than callSDK on the sdk channel gets a notImplemented reply. The unknown
        // jobs above get no answer at all.
        assertEquals("notImplemented", session.call("sdk", "otherMethod", null).kind);
    }
}
