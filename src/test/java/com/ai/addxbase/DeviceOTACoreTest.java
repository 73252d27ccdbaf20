package com.ai.addxbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.addx.model.OtaBean;
import com.ai.addx.model.response.GetOtaStatueResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.cloud.CloudState;

/** The OTA calls as SDKPlugin makes them, against the cloud stand-in's firmware upgrade. */
@RunWith(RobolectricTestRunner.class)
public class DeviceOTACoreTest {
    private SdkSession session;

    @After
    public void tearDown() {
        DeviceOTACore.getInstance().stopOta();
        if (session != null) {
            session.close();
        }
    }

    @Test
    public void otaDetailAutoUpgradeStartPollStatusAndStop() throws Exception {
        session = SdkSession.signedIn("cid", "third-party-token-3");
        CloudState state = session.cloud.state();
        CloudState.Device cam = state.addDevice(state.accountOf("third-party-token-3"), "SN-OTA-1", "1.0.0");
        cam.newestFirmware = "1.1.0";
        DeviceOTACore ota = DeviceOTACore.getInstance();

        SdkSession.Result<OtaBean> detail = new SdkSession.Result<>();
        ota.getDeviceOtaDetail("SN-OTA-1", detail);
        session.await(detail::done);
        assertTrue(detail.toString(), detail.ok());
        assertEquals("1.0.0", detail.data.getCurrentFirmware());
        assertEquals("1.1.0", detail.data.getTargetFirmware());

        SdkSession.Result<String> auto = new SdkSession.Result<>();
        ota.enableOTAAutoUpgrade("SN-OTA-1", true, auto);
        session.await(auto::done);
        assertTrue(auto.toString(), auto.ok());
        assertTrue(cam.otaAutoUpgrade);

        // Polled every 5 s: half the image, all of it, installing, done.
        SdkSession.Result<GetOtaStatueResponse> upgrade = new SdkSession.Result<>();
        ota.otaStart("SN-OTA-1", upgrade);
        session.await(upgrade::done);
        assertTrue(upgrade.toString(), upgrade.ok());
        assertEquals(Arrays.asList(45, 90, 95, 100), upgrade.progress);
        assertEquals("1.1.0", cam.firmware);

        SdkSession.Result<GetOtaStatueResponse> status = new SdkSession.Result<GetOtaStatueResponse>() {
            @Override
            public boolean isNeedOtastatusProcess() {
                return false;
            }
        };
        ota.getOtaStatus("SN-OTA-1", status);
        session.await(status::done);
        assertTrue(status.toString(), status.ok());
        assertEquals(3, status.data.getData().otaStatus);

        // A stopped upgrade polls no more.
        CloudState.Device other = state.addDevice(state.accountOf("third-party-token-3"), "SN-OTA-2", "1.0.0");
        other.newestFirmware = "1.1.0";
        SdkSession.Result<GetOtaStatueResponse> stopped = new SdkSession.Result<>();
        ota.otaStart("SN-OTA-2", stopped);
        session.await(() -> other.otaStatus == 1);
        session.await(() -> true);
        ota.stopOta();
        long polls = session.cloud.received.stream().filter("/device/otastatus"::equals).count();
        long until = System.currentTimeMillis() + 6000;
        session.await(() -> System.currentTimeMillis() > until);
        assertEquals(polls, session.cloud.received.stream().filter("/device/otastatus"::equals).count());
        assertEquals(0, other.transferred);
    }
}
