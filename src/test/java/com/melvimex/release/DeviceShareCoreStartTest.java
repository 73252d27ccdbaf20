/*
 * Runs a whole device share through DeviceShareCore in one app session, switching accounts by
 * calling SmartDeviceCore login with each account's token. The owner signs in, binds SN-S-1 and
 * gets a share id. The friend's account exists in the cloud state but acts only after the login
 * switch. The friend's request, the owner's approval and the share list all depend on that share
 * id, so the calls must run in this order. The outcome is read from the device's sharedWith set.
 */
package com.melvimex.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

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
 * DeviceShareCore's jobs from Dart, one app signing in as the owner and as the friend in turn:
 * the owner's share code, the friend's request, the owner's approval, the shared users, and
 * ending the share.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceShareCoreStartTest {
    private static final String SN = "SN-S-1";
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
    public void shareRequestApproveListAndEnd() {
        CloudState.Account owner = session.signIn("olga", "third-party-token-owner");
        DeviceExtras.Settings settings = session.cloud.state().extras.of(session.cloud.state().addDevice(owner, SN, "1.0.0"));
        // Added without signing in, so the session stays on the owner until the login below.
        CloudState.Account friend = session.cloud.state().addAccount("fred", "third-party-token-friend");

        String shareId = (String) session.ok("DeviceShareCore", "startPreShareDeviceByAdmin", SN).get(2);
        session.ok("SmartDeviceCore", "login", "third-party-token-friend");
        // An unknown share id fails with -2101, and the real request still has to be sent
        // afterwards.
        Map<String, Object> unknown = session.awaitCallback(session.callSDK("DeviceShareCore", "startShareDeviceByUser", "no-such-share-id"), "onSuccess", "onError");
        assertEquals(Arrays.asList(-2101, "startShareDeviceByUser error"), StartSession.args(unknown));
        session.ok("DeviceShareCore", "startShareDeviceByUser", shareId);

        session.ok("SmartDeviceCore", "login", "third-party-token-owner");
        String waiting = (String) session.ok("DeviceShareCore", "queryPreShareDeviceInfo").get(2);
        // The owner's pending requests come as JSON holding a list. The friend's request is the
        // only one, so index 0 is it.
        JSONObject request = JSON.parseObject(waiting).getJSONArray("list").getJSONObject(0);
        assertEquals(friend.id, request.getIntValue("targetId"));
        // Answering with the request's id, the friend's id, 1 and the share id must put the friend
        // into sharedWith.
        session.ok("DeviceShareCore", "handleShareDeviceInfo", request.getIntValue("id"), friend.id, 1, shareId);
        assertTrue(settings.sharedWith.contains(friend));

        String users = (String) session.ok("DeviceShareCore", "loadShareUser", SN).get(2);
        assertTrue(users, users.contains("\"userId\":" + friend.id));
        // deleteShareUser ends the share by serial number and user id, which removes the friend
        // from the same set.
        session.ok("DeviceShareCore", "deleteShareUser", SN, friend.id);
        assertFalse(settings.sharedWith.contains(friend));
    }
}
