package com.ai.settingcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ai.addx.model.DeviceBean;
import com.ai.addx.model.response.BaseResponse;
import com.ai.addxbase.SdkSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.cloud.CloudState;

/** The device list and device removal as SDKPlugin's DeviceManageCore module calls them, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManageCoreTest {
    private SdkSession session;

    @After
    public void tearDown() {
        if (session != null) {
            session.close();
        }
    }

    @Test
    public void listInTheAccountsOrderOneDeviceDeleteOwnAndLeaveShared() throws Exception {
        session = SdkSession.signedIn("manager", "third-party-token-manager");
        CloudState state = session.cloud.state();
        CloudState.Account me = state.accountOf("third-party-token-manager");
        CloudState.Account friend = state.addAccount("friend", "third-party-token-friend");
        state.addDevice(me, "SN-OWN-1", "1.0.0");
        state.addDevice(me, "SN-OWN-2", "1.0.0");
        state.addDevice(me, "SN-OWN-3", "1.0.0");
        CloudState.Device lent = state.addDevice(friend, "SN-LENT-1", "1.0.0");
        state.addDevice(friend, "SN-NOT-MINE", "1.0.0");
        state.extras.of(lent).sharedWith.add(me);
        state.extras.order.put(me.id, Arrays.asList("SN-OWN-3", "SN-LENT-1", "SN-OWN-1"));
        DeviceManageCore core = DeviceManageCore.getInstance();

        // The ordered ones first, then the rest.
        List<DeviceBean> devices = list();
        assertEquals(Arrays.asList("SN-OWN-3", "SN-LENT-1", "SN-OWN-1", "SN-OWN-2"), serialNumbers(devices));
        assertTrue(devices.get(0).isAdmin());
        assertFalse(devices.get(1).isAdmin());

        SdkSession.Result<DeviceBean> one = new SdkSession.Result<>();
        core.querySingleDeviceInfo("SN-LENT-1", one);
        session.await(one::done);
        assertTrue(one.toString(), one.ok());
        assertEquals("SN-LENT-1", one.data.getSerialNumber());
        assertEquals(Integer.valueOf(friend.id), one.data.getAdminId());

        SdkSession.Result<BaseResponse> deleted = new SdkSession.Result<>();
        core.deleteDevice("SN-OWN-1", deleted, false, false);
        session.await(deleted::done);
        assertTrue(deleted.toString(), deleted.ok());
        assertNull(state.device("SN-OWN-1"));

        SdkSession.Result<Object> left = new SdkSession.Result<>();
        core.deleteShareDevice("SN-LENT-1", left);
        session.await(left::done);
        assertTrue(left.toString(), left.ok());

        assertEquals(Arrays.asList("SN-OWN-3", "SN-OWN-2"), serialNumbers(list()));
        assertEquals("SN-LENT-1", state.device("SN-LENT-1").serialNumber);
    }

    @Test
    public void leavingADeviceNotSharedWithTheAccountFails() throws Exception {
        session = SdkSession.signedIn("manager", "third-party-token-manager");
        CloudState state = session.cloud.state();
        state.addDevice(state.addAccount("friend", "third-party-token-friend"), "SN-NOT-LENT", "1.0.0");
        SdkSession.Result<Object> left = new SdkSession.Result<>();
        DeviceManageCore.getInstance().deleteShareDevice("SN-NOT-LENT", left);
        session.await(left::done);
        assertFalse(left.success);
        assertEquals(Integer.valueOf(-2003), left.code);
    }

    private List<DeviceBean> list() {
        SdkSession.Result<List<DeviceBean>> list = new SdkSession.Result<>();
        DeviceManageCore.getInstance().queryDeviceList(list);
        session.await(list::done);
        assertTrue(list.toString(), list.ok());
        return list.data;
    }

    private static List<String> serialNumbers(List<DeviceBean> devices) {
        List<String> sns = new ArrayList<>();
        for (DeviceBean d : devices) {
            sns.add(d.getSerialNumber());
        }
        return sns;
    }
}
