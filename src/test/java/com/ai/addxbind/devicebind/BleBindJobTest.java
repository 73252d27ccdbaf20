package com.ai.addxbind.devicebind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ai.addxbind.devicebind.model.BindDeviceModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bind by BLE: the Wi-Fi and the bind operation go over the BLE link; the bind check ends the bind. */
@RunWith(RobolectricTestRunner.class)
public class BleBindJobTest {
    private BleJob job;

    @After
    public void tearDown() {
        job.close();
    }

    @Test
    public void bleBindEndsWhenTheCameraIsOnline() throws Exception {
        job = new BleJob();
        BindDeviceModel model = job.discover();
        BindFlow flow = new BindFlow();
        BindCore.getInstance().startBindByBLE("home", "pw-home", model, flow);
        job.session.await(flow::done);
        assertEquals(flow.toString(), BleJob.SERIAL, flow.serialNumber);
        assertEquals("home", job.camera.bindInfo.getString("ssid"));
        assertEquals("pw-home", job.camera.bindInfo.getString("pwd"));
        assertNotNull(job.session.cloud.state().device(BleJob.SERIAL));
    }
}
