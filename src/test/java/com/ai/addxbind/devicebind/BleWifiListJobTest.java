package com.ai.addxbind.devicebind;

import static org.junit.Assert.assertEquals;

import com.ai.addxbind.devicebind.model.BindDeviceModel;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Wi-Fi list the camera scanned, read over the BLE link, with each network's channel. */
@RunWith(RobolectricTestRunner.class)
public class BleWifiListJobTest {
    private BleJob job;

    @After
    public void tearDown() {
        job.close();
    }

    @Test
    public void wifiListIsReadOverBle() throws Exception {
        job = new BleJob();
        BindDeviceModel model = job.discover();
        WifiList list = new WifiList();
        BindCore.getInstance().getScanedWifiListOverA4xBle(model.getBleIdentifier(), BleJob.USER_SN, list);
        job.session.await(() -> list.done);
        assertEquals(list.toString(), Arrays.asList("home", "cafe"), list.ssids());
        assertEquals(Arrays.asList("getBleToken", "getWifiList"), job.camera.commands);
        job.session.await(() -> list.beans.get(1).getChannel() != 0);
        assertEquals(36, list.beans.get(1).getChannel());
    }
}
