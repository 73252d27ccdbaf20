package com.ai.addxbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ai.addxnet.ApiClient;
import com.ai.addxnet.NetSharePreManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import standin.cloud.CloudState;

/** SmartDeviceCore's start, login and language, as SDKPlugin calls them, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SmartDeviceCoreTest {
    private SdkSession session;

    @After
    public void tearDown() {
        if (session != null) {
            session.close();
        }
    }

    @Test
    public void initSdkSucceedsAndLogsThroughTheDelegate() throws Exception {
        SdkSession.Result<Object> result = new SdkSession.Result<>();
        session = SdkSession.init("tenant-a", result);
        session.await(result::done);
        assertTrue(result.toString(), result.ok());
        assertTrue(session.log.toString(), session.log.stream().anyMatch(l -> l.contains("tenantId : tenant-a")));
        assertTrue(session.log.toString(), session.log.contains("D BaseSDK sdk init success"));
    }

    @Test
    public void initSdkWithoutTenantFails() throws Exception {
        SdkSession.Result<Object> result = new SdkSession.Result<>();
        session = SdkSession.init(null, result);
        session.await(result::done);
        assertFalse(result.success);
        assertEquals(-50001, (int) result.code);
    }

    @Test
    public void loginStoresTheNodeUrlAndTheUser() throws Exception {
        SdkSession.Result<Object> init = new SdkSession.Result<>();
        session = SdkSession.init("tenant-a", init);
        session.await(init::done);
        session.pointAtCloud();
        // The account's node is served under another name of the same host.
        String nodeUrl = session.cloud.url().replace("127.0.0.1", "localhost");
        session.cloud.state().nodeUrls.put("US", nodeUrl);
        CloudState.Account account = session.cloud.state().addAccount("ann", "third-party-token-1");

        SdkSession.Result<Object> login = new SdkSession.Result<>();
        SmartDeviceCore.getInstance().login("third-party-token-1", login);
        session.await(login::done);

        assertTrue(login.toString(), login.ok());
        assertEquals("/open-sdk/queryNode", session.cloud.received.get(0));
        assertEquals("/user/getaccountinfo", session.cloud.received.get(1));
        assertEquals(nodeUrl, NetSharePreManager.getInstance(session.context).getBaseUrl());
        session.await(() -> nodeUrl.equals(ApiClient.getInstance().getmBaseUrl()));
        assertEquals(account.id, AccountManager.getInstance().getUserId());
        assertEquals("ann@mail.test", AccountManager.getInstance().getUserEmail());
        assertEquals(account.sessionToken, AccountManager.getInstance().getUser().getToken().getToken());
        assertEquals(account.id, (int) session.logins.get(session.logins.size() - 1));
    }

    @Test
    public void loginWithATokenTheCloudRefusesFails() throws Exception {
        SdkSession.Result<Object> init = new SdkSession.Result<>();
        session = SdkSession.init("tenant-a", init);
        session.await(init::done);
        session.pointAtCloud();

        SdkSession.Result<Object> login = new SdkSession.Result<>();
        SmartDeviceCore.getInstance().login("unknown-token", login);
        session.await(login::done);

        assertFalse(login.success);
        assertEquals(-1022, (int) login.code);
    }

    @Test
    public void updateLanguageChangesTheLocaleAndTellsTheCloud() throws Exception {
        session = SdkSession.signedIn("bea", "third-party-token-2");
        CloudState.Account account = session.cloud.state().accountOf("third-party-token-2");

        SdkSession.Result<Object> result = new SdkSession.Result<>();
        SmartDeviceCore.getInstance().updateLanguage("fr", result);
        session.await(result::done);

        assertTrue(result.toString(), result.ok());
        assertEquals("fr", account.language);
        assertEquals("fr", ApiClient.getInstance().mLanguage);
        assertEquals(Locale.FRENCH.getLanguage(),
                session.context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
