package com.ai.settingcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.addx.model.ZoneBean;
import com.ai.addx.model.response.BaseResponse;
import com.ai.addxbase.SdkSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.cloud.CloudState;

/** Activity zones as SDKPlugin's DeviceActivityZoneCore module calls them, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceActivityZoneCoreTest {
    private SdkSession session;

    @After
    public void tearDown() {
        if (session != null) {
            session.close();
        }
    }

    @Test
    public void zonesListedAddedUpdatedAndRemoved() throws Exception {
        session = SdkSession.signedIn("zones", "third-party-token-zones");
        CloudState state = session.cloud.state();
        state.addDevice(state.accountOf("third-party-token-zones"), "SN-ZONE-1", "1.0.0");
        DeviceActivityZoneCore core = DeviceActivityZoneCore.getInstance();
        assertEquals(0, zones().size());

        ZoneBean zone = new ZoneBean();
        zone.setSerialNumber("SN-ZONE-1");
        zone.setZoneName("porch");
        zone.setVertices("0.1,0.1,0.9,0.1,0.9,0.9");
        zone.setNeedPush(1);
        SdkSession.Result<BaseResponse> added = new SdkSession.Result<>();
        core.createActivityZone(zone, added);
        session.await(added::done);
        assertTrue(added.toString(), added.ok());
        ZoneBean stored = zones().get(0);
        assertEquals("porch", stored.getZoneName());
        assertEquals("0.1,0.1,0.9,0.1,0.9,0.9", stored.getVertices());

        stored.setZoneName("driveway");
        SdkSession.Result<BaseResponse> updated = new SdkSession.Result<>();
        core.updateActivityZone(stored, updated);
        session.await(updated::done);
        assertTrue(updated.toString(), updated.ok());
        assertEquals("driveway", zones().get(0).getZoneName());

        SdkSession.Result<BaseResponse> removed = new SdkSession.Result<>();
        core.deleteActivityZone("SN-ZONE-1", stored.getId(), removed);
        session.await(removed::done);
        assertTrue(removed.toString(), removed.ok());
        assertEquals(0, zones().size());

        // A zone no longer there.
        SdkSession.Result<BaseResponse> again = new SdkSession.Result<>();
        core.deleteActivityZone("SN-ZONE-1", stored.getId(), again);
        session.await(again::done);
        assertEquals(Integer.valueOf(-2201), again.code);
    }

    private List<ZoneBean> zones() {
        SdkSession.Result<List<ZoneBean>> list = new SdkSession.Result<>();
        DeviceActivityZoneCore.getInstance().getActivityZone("SN-ZONE-1", list);
        session.await(list::done);
        assertTrue(list.toString(), list.ok());
        return list.data;
    }
}
