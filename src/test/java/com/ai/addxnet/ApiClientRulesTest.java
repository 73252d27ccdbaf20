/*
 * Each test starts an SdkSession and checks ApiClient's shared rules through real SDK calls. These
 * are the fields stamped into every request body, which results drop the token and tell the
 * account listener, the code for a login without a token, and that an empty stored base URL is
 * ignored. tearDown closes the session when one was made, which stops the server.
 */
package com.ai.addxnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ai.addx.model.OtaBean;
import com.ai.addxbase.DeviceOTACore;
import com.ai.addxbase.SdkSession;
import com.ai.addxbase.SmartDeviceCore;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudState;

/** The rules every SDK call rests on: the stamped request, forced logout, the stored base URL. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientRulesTest {
    /**
     * Set by each test, and null when a test failed before creating it.
     */
    private SdkSession session;

    @After
    public void tearDown() {
        if (session != null) {
            session.close();
        }
    }

    /**
     * Fetches OTA detail for a serial, blocks until the callback arrives and returns its Result.
     */
    private SdkSession.Result<OtaBean> otaDetail(String serialNumber) {
        SdkSession.Result<OtaBean> detail = new SdkSession.Result<>();
        DeviceOTACore.getInstance().getDeviceOtaDetail(serialNumber, detail);
        session.await(detail::done);
        return detail;
    }

    @Test
    public void everyRequestCarriesTheStampedBaseEntry() throws Exception {
        session = SdkSession.signedIn("fay", "third-party-token-6");
        CloudState state = session.cloud.state();
        // Adds the device to the account so the OTA detail call succeeds.
        state.addDevice(state.accountOf("third-party-token-6"), "SN-W-1", "1.0.0");
        // Set directly on the ApiClient singleton; the body checked below carries "id" for this
        // value, not "in" itself.
        ApiClient.getInstance().mLanguage = "in";

        assertTrue(otaDetail("SN-W-1").ok());

        // lastBody holds, per path, the last JSON body the server received.
        JSONObject body = session.cloud.lastBody.get("/device/otadetail");
        assertEquals("SN-W-1", body.getString("serialNumber"));
        assertEquals("id", body.getString("language"));
        assertEquals("US", body.getString("countryNo"));
        JSONObject app = body.getJSONObject("app");
        assertEquals("tenant-test", app.getString("tenantId"));
        assertEquals("Android", app.getString("appType"));
        assertEquals("staging", app.getString("env"));
        // bundle is the app's package name taken from the test context.
        assertEquals(session.context.getPackageName(), app.getString("bundle"));
    }

    @Test
    public void onlySessionResultsForceALogout() throws Exception {
        session = SdkSession.signedIn("gus", "third-party-token-7");
        // Resets the three-second limit so a logout broadcast from an earlier test does not
        // suppress this one.
        SdkSession.allowLogoutBroadcast();

        // A refusal that is no session error keeps the session.
        SdkSession.Result<String> notOwned = new SdkSession.Result<>();
        DeviceOTACore.getInstance().enableOTAAutoUpgrade("SN-NOT-MINE", true, notOwned);
        session.await(notOwned::done);
        // -2001 for a device not on the account is a refusal, not a session error.
        assertEquals(-2001, (int) notOwned.code);
        assertTrue(session.accountErrors.isEmpty());
        // The token is still present after that refusal.
        assertFalse(ApiClient.getInstance().isEmptyToken());

        // A session error drops the token and tells the listener once.
        CloudState state = session.cloud.state();
        // Expires the account's session on the server so the next call gets a session error.
        state.expire(state.accountOf("third-party-token-7"));
        SdkSession.Result<OtaBean> expired = otaDetail("SN-NOT-MINE");
        // Waits on the listener rather than on the Result, because the point is that
        // onAccountInfoError fires.
        session.await(() -> !session.accountErrors.isEmpty());
        assertEquals(-1023, (int) session.accountErrors.get(0));
        assertTrue(ApiClient.getInstance().isEmptyToken());
        // HttpSubscriber hands -1023 on as the logout code -1.
        assertEquals(-1, (int) expired.code);
    }

    @Test
    public void aCallWithoutTokenEndsAsTokenMissing() throws Exception {
        SdkSession.Result<Object> init = new SdkSession.Result<>();
        session = SdkSession.init("tenant-test", init);
        session.await(init::done);
        // The session is pointed at the server but never logged in, so no token is stored.
        session.pointAtCloud();

        // No Authorization header goes out for an empty token; HttpSubscriber passes -1025 on.
        SdkSession.Result<Object> login = new SdkSession.Result<>();
        // Logs in with an empty token, which the server sees without an Authorization header.
        SmartDeviceCore.getInstance().login("", login);
        session.await(login::done);

        assertEquals(-1025, (int) login.code);
        assertTrue(login.msg, login.msg.endsWith("TOKEN_MISSING"));
    }

    @Test
    public void anEmptyStoredUrlLeavesTheBaseUrl() throws Exception {
        SdkSession.Result<Object> init = new SdkSession.Result<>();
        session = SdkSession.init("tenant-test", init);
        session.await(init::done);
        session.pointAtCloud();

        // Stores an empty string as the node URL.
        NetSharePreManager.getInstance(session.context).setBaseUrl("");
        // One looper pass lets any reaction to the stored change run before the check.
        session.await(() -> true);

        // The base URL is still the server's URL, so the empty value was ignored.
        assertEquals(session.cloud.url(), ApiClient.getInstance().getmBaseUrl());
    }
}
