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

/** SmartDeviceCore's jobs from Dart: through the start, SDKPlugin and the core, to the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SmartDeviceCoreStartTest {
    private StartSession session;

    @Before
    public void start() throws Exception {
        session = new StartSession();
    }

    @After
    public void stop() {
        session.close();
    }

    @Test
    public void initSdkSucceedsAndItsLogReachesDart() {
        session.init();
        List<Map<String, Object>> log = session.callbacks("log");
        // The logger registered by init under event id "log" must have sent a debug line with
        // exactly these two args; on failure the message is the whole log.
        assertTrue(log.toString(), log.stream().anyMatch(line -> "debug".equals(line.get("method"))
                && Arrays.asList("BaseSDK", "sdk init success").equals(line.get("args"))));
    }

    @Test
    public void initSdkWithoutTenantFails() {
        String id = session.callSDK("SmartDeviceCore", "initSDK", DartSide.args("countryNo", "US"));
        // With no tenantId in the arguments, initSDK answers onError with -50001 as its first
        // argument.
        assertEquals(-50001, StartSession.args(session.awaitCallback(id, "onError")).get(0));
    }

    @Test
    public void loginThenUpdateLanguage() {
        CloudState.Account account = session.signIn("ann", "third-party-token-1");
        // The second request the cloud recorded during signIn must be the account info lookup.
        assertEquals("/user/getaccountinfo", session.cloud.received.get(1));
        assertEquals(Arrays.asList(account.id), StartSession.args(session.awaitCallback("account", "onLoginSuccess")));

        String id = session.callSDK("SmartDeviceCore", "updateLanguage", "fr");
        assertEquals("onSuccess", session.awaitCallback(id, "onSuccess", "onError").get("method"));
        assertEquals("fr", account.language);
    }

    @Test
    public void loginWithATokenTheCloudRefusesFails() {
        session.init();
        String id = session.callSDK("SmartDeviceCore", "login", "unknown-token");
        assertEquals(-1022, StartSession.args(session.awaitCallback(id, "onError")).get(0));
    }

    @Test
    public void anExpiredSessionReachesDartAsOnAccountInfoError() throws Exception {
        CloudState.Account account = session.signIn("eve", "third-party-token-5");
        session.cloud.state().addDevice(account, "SN-EXP-1", "1.0.0");
        // Runs before the expiry, so a logout broadcast sent by an earlier test within the last 3
        // s cannot hold this one back.
        session.allowLogoutBroadcast();
        session.cloud.state().expire(account);

        // The OTA detail request is the call that meets the expired session; its own result is not
        // checked, only the account listener's callback.
        session.callSDK("DeviceOTACore", "getDeviceOtaDetail", "SN-EXP-1");

        assertEquals(Arrays.asList(-1023), StartSession.args(session.awaitCallback("account", "onAccountInfoError")));
    }
}
