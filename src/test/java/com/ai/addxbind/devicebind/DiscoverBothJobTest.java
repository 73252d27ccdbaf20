package com.ai.addxbind.devicebind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.a4x.ble.utils.MatterUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.BleCamera;

/** Discover by BLE and wire at once: a camera in BLE bind mode and a wired one are both reported. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverBothJobTest {
    private WireJob job;
    private BleCamera ble;

    @After
    public void tearDown() throws Exception {
        ble.stop();
        job.close();
    }

    @Test
    public void bothCamerasAreReported() throws Exception {
        job = new WireJob();
        job.binds.manufacture(BleJob.USER_SN, BleJob.SERIAL, "CB1", "AA:BB:CC:00:11:22", "AA:BB:CC:00:11:23");
        ble = new BleCamera(BleJob.USER_SN, "AA:BB:CC:00:11:22", String.valueOf(MatterUtil.INSTANCE.generatePincode(BleJob.USER_SN))).start();
        Discovered found = new Discovered();
        BindCore.getInstance().discoverDevice(found);
        job.session.await(() -> found.devices.containsKey(WireJob.USER_SN) && found.devices.containsKey(BleJob.USER_SN)
                && !found.devices.get(BleJob.USER_SN).getSerialNumber().isEmpty());
        assertNotNull(found.devices.get(WireJob.USER_SN).getWireDevice());
        assertEquals(BleJob.SERIAL, found.devices.get(BleJob.USER_SN).getSerialNumber());
        assertEquals(ble.address, found.devices.get(BleJob.USER_SN).getBleIdentifier());
    }
}
