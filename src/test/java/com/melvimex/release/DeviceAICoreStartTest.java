/*
 * Tests DeviceAICore calls against one device, SN-AI-1, bound to the signed-in account. Each test
 * calls Dart methods through ok and then reads the device's settings, or the cloud's received
 * paths, directly. It covers push closing, merged push, notification and analysis-event configs,
 * including the error for an empty list and for an unbound device, and the bird AI setting.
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
import java.util.List;
import java.util.Map;

import standin.cloud.CloudState;
import standin.cloud.DeviceExtras;

/** DeviceAICore's jobs from Dart: push, merged push and the bird AI setting, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAICoreStartTest {
    private static final String SN = "SN-AI-1";
    private StartSession session;
    private CloudState.Account account;
    private DeviceExtras.Settings settings;

    @Before
    public void start() throws Exception {
        session = new StartSession();
        account = session.signIn("ada", "third-party-token-ai");
        // addDevice binds SN to the account with firmware 1.0.0, and extras.of gives that device's
        // settings, which the tests read after each call.
        settings = session.cloud.state().extras.of(session.cloud.state().addDevice(account, SN, "1.0.0"));
    }

    @After
    public void stop() {
        session.close();
    }

    /**
     * Calls a DeviceAICore method and returns the arguments of its success.
     */
    private List<Object> ok(String method, Object... args) {
        return session.ok("DeviceAICore", method, args);
    }

    @Test
    public void pushAndMergedPush() {
        // closePush with false leaves the device's push marked as ignored.
        ok("closePush", SN, false);
        assertTrue(settings.pushIgnored);
        ok("getMessageNotificationConfig", SN);

        ok("updateMergePushData", 1);
        // The merged push value is stored under the account's id and read back as argument 2.
        assertEquals(Integer.valueOf(1), session.cloud.state().extras.mergePush.get(account.id));
        assertEquals(1, ok("getMergePushData").get(2));
    }

    @Test
    public void notificationAndAnalysisEventConfigsReadAndChanged() {
        // The config maps each type to its chosen events; "vehicle" keeps ["vehicle_enter"].
        ok("updateMessageNotification", SN, "{\"vehicle\":[\"vehicle_enter\"],\"person\":[]}");
        assertEquals(Arrays.asList("vehicle_enter"), settings.notify.get("vehicle"));
        String notifications = (String) ok("getMessageNotificationConfig", SN).get(2);
        // Reading back marks the chosen event with choice true.
        assertTrue(notifications, notifications.contains("{\"choice\":true,\"name\":\"vehicle_enter\"}"));

        // The v2 path: every entry of the list goes to the cloud, the first one also on top.
        ok("updateAnalysisEventConfig", SN, "[{\"eventObject\":\"pet\",\"checked\":false},"
                + "{\"eventObject\":\"vehicle\",\"checked\":true}]");
        // The first entry, pet, is now off, and the update went through the v2 path.
        assertEquals(false, settings.aiEvents.get("pet"));
        assertTrue(session.cloud.received.contains("/aiAssist/updateEventObjectSwitch/v2"));
        String events = (String) ok("getAnalysisEventConfig", SN).get(2);
        assertTrue(events, events.contains("{\"checked\":false,\"eventObject\":\"pet\"}"));
        assertTrue(session.cloud.received.contains("/aiAssist/queryEventObjectSwitch/v2"));

        // The count of received paths is taken so the check below shows that the empty list made
        // no request.
        int sent = session.cloud.received.size();
        Map<String, Object> empty = session.awaitCallback(session.callSDK("DeviceAICore", "updateAnalysisEventConfig", SN, "[]"), "onError");
        // An empty list fails with code -1 and this message before reaching the cloud.
        assertEquals(Arrays.asList(-1, "Invalid analysis configuration data"), StartSession.args(empty));
        assertEquals(sent, session.cloud.received.size());
    }

    @Test
    public void notificationConfigOfADeviceNotBoundAnswersWithAnError() {
        // SN-NONE is not bound to the account, so the answer is an error with code -2001.
        Map<String, Object> answer = session.awaitCallback(session.callSDK("DeviceAICore", "getMessageNotificationConfig", "SN-NONE"), "onSuccess", "onError");
        assertEquals("onError", answer.get("method"));
        assertEquals(-2001, StartSession.args(answer).get(0));
    }

    @Test
    public void birdAiSettingReadAndChanged() {
        ok("getBirdAiSetting", SN);
        // Both switches are set to 0; the analyze switch shows up as birdAnalyze 0.
        ok("updateBirdAiSetting", SN, "{\"aiAnalyzeSwitch\":0,\"aiNotifySwitch\":0}");
        assertEquals(0, settings.birdAnalyze);
    }
}
