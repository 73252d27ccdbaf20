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

    /** Dart's initSDK, with its logger under "log" and its account listener under "account". */
    static void init(StartSession session) {
        String id = session.callSDK("SmartDeviceCore", "initSDK", DartSide.args("tenantId", "tenant-a",
                "countryNo", "US", "language", "en", "isDebug", true,
                "loggerDelegate", DartSide.args("eventId", "log"),
                "accountChangeListener", DartSide.args("eventId", "account")));
        assertEquals(Arrays.asList(0, "sdk init success", null), StartSession.args(session.awaitCallback(id, "onSuccess")));
    }

    /** Init, then login with the account's third-party token. */
    static CloudState.Account signIn(StartSession session, String name, String token) {
        init(session);
        CloudState.Account account = session.cloud.state().addAccount(name, token);
        String id = session.callSDK("SmartDeviceCore", "login", token);
        Map<String, Object> login = session.awaitCallback(id, "onSuccess", "onError");
        assertEquals(login.toString(), "onSuccess", login.get("method"));
        return account;
    }

    @Test
    public void initSdkSucceedsAndItsLogReachesDart() {
        init(session);
        List<Map<String, Object>> log = session.callbacks("log");
        assertTrue(log.toString(), log.stream().anyMatch(line -> "debug".equals(line.get("method"))
                && Arrays.asList("BaseSDK", "sdk init success").equals(line.get("args"))));
    }

    @Test
    public void loginThenUpdateLanguage() {
        CloudState.Account account = signIn(session, "ann", "third-party-token-1");
        assertEquals("/user/getaccountinfo", session.cloud.received.get(1));
        assertEquals(Arrays.asList(account.id), StartSession.args(session.awaitCallback("account", "onLoginSuccess")));

        String id = session.callSDK("SmartDeviceCore", "updateLanguage", "fr");
        assertEquals("onSuccess", session.awaitCallback(id, "onSuccess", "onError").get("method"));
        assertEquals("fr", account.language);
    }

    @Test
    public void loginWithATokenTheCloudRefusesFails() {
        init(session);
        String id = session.callSDK("SmartDeviceCore", "login", "unknown-token");
        assertEquals(-1022, StartSession.args(session.awaitCallback(id, "onError")).get(0));
    }

    @Test
    public void anExpiredSessionReachesDartAsOnAccountInfoError() throws Exception {
        CloudState.Account account = signIn(session, "eve", "third-party-token-5");
        session.cloud.state().addDevice(account, "SN-EXP-1", "1.0.0");
        session.allowLogoutBroadcast();
        session.cloud.state().expire(account);

        session.callSDK("DeviceOTACore", "getDeviceOtaDetail", "SN-EXP-1");

        assertEquals(Arrays.asList(-1023), StartSession.args(session.awaitCallback("account", "onAccountInfoError")));
    }
}
