package com.ai.devicesharecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ai.addx.model.ShareDeviceStatueBean;
import com.ai.addx.model.response.ShareDeviceBeanList;
import com.ai.addxbase.SdkSession;
import com.ai.addxbase.SmartDeviceCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.cloud.CloudState;

/** Sharing a device as SDKPlugin's DeviceShareCore module calls it: the admin's and the user's sides. */
@RunWith(RobolectricTestRunner.class)
public class DeviceShareCoreTest {
    private SdkSession session;
    private volatile String shareId;
    private volatile long shareTime;
    private volatile Integer shareError;

    @After
    public void tearDown() {
        if (session != null) {
            session.close();
        }
    }

    @Test
    public void adminSharesUserAsksAdminAcceptsListsAndRemoves() throws Exception {
        session = SdkSession.signedIn("admin", "third-party-token-admin");
        CloudState state = session.cloud.state();
        state.addDevice(state.accountOf("third-party-token-admin"), "SN-SHARE-1", "1.0.0");
        CloudState.Account user = state.addAccount("guest", "third-party-token-guest");
        DeviceShareCore core = DeviceShareCore.getInstance();

        core.startPreShareDeviceByAdmin("SN-SHARE-1", new ShareCallBack() {
            @Override
            public void onSuccess(int shareType, long time, String id) {
                shareTime = time;
                shareId = id;
            }

            @Override
            public void onError(int code, String msg) {
                shareError = code;
            }
        });
        session.await(() -> shareId != null || shareError != null);
        assertNotNull("share id, error " + shareError, shareId);
        assertTrue(shareTime > System.currentTimeMillis() / 1000);

        loginAs("third-party-token-guest");
        SdkSession.Result<Object> unknown = new SdkSession.Result<>();
        core.startShareDeviceByUser("no-such-share-id", unknown);
        session.await(unknown::done);
        assertEquals(Integer.valueOf(-2101), unknown.code);
        SdkSession.Result<Object> asked = new SdkSession.Result<>();
        core.startShareDeviceByUser(shareId, asked);
        session.await(asked::done);
        assertTrue(asked.toString(), asked.ok());

        loginAs("third-party-token-admin");
        SdkSession.Result<List<ShareDeviceBeanList.ShareDeviceBean>> requests = new SdkSession.Result<>();
        core.queryPreShareDeviceInfo(requests);
        session.await(requests::done);
        assertEquals(1, requests.data.size());
        ShareDeviceBeanList.ShareDeviceBean request = requests.data.get(0);
        assertEquals(user.id, request.getTargetId());
        assertEquals("SN-SHARE-1", request.getSerialNumber());
        SdkSession.Result<Object> accepted = new SdkSession.Result<>();
        core.handleShareDeviceInfo(request.getId(), request.getTargetId(), 1, request.getShareId(), accepted);
        session.await(accepted::done);
        assertTrue(accepted.toString(), accepted.ok());

        List<ShareDeviceStatueBean.SharedUserBean> users = sharedUsers();
        assertEquals(1, users.size());
        assertEquals(user.id, users.get(0).getUserId());
        assertEquals("guest", users.get(0).getName());
        SdkSession.Result<Object> removed = new SdkSession.Result<>();
        core.deleteShareUser("SN-SHARE-1", user.id, removed);
        session.await(removed::done);
        assertTrue(removed.toString(), removed.ok());
        assertTrue(sharedUsers().isEmpty());
        assertFalse(state.extras.of(state.device("SN-SHARE-1")).sharedWith.contains(user));
    }

    private void loginAs(String token) {
        SdkSession.Result<Object> login = new SdkSession.Result<>();
        SmartDeviceCore.getInstance().login(token, login);
        session.await(login::done);
        assertTrue("login: " + login, login.ok());
    }

    private List<ShareDeviceStatueBean.SharedUserBean> sharedUsers() {
        SdkSession.Result<List<ShareDeviceStatueBean.SharedUserBean>> users = new SdkSession.Result<>();
        DeviceShareCore.getInstance().loadShareUser("SN-SHARE-1", users);
        session.await(users::done);
        assertTrue(users.toString(), users.ok());
        return users.data;
    }
}
