package com.ai.addxbind.devicebind;

import static org.junit.Assert.assertEquals;

import com.ai.addxbind.devicebind.model.BindDeviceModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.CameraAp;

/** Bind by AP: the phone joins the camera's access point and sends the bind text to its port; the bind check ends the bind. */
@RunWith(RobolectricTestRunner.class)
public class ApBindJobTest {
    private BleJob job;
    private CameraAp ap;

    @After
    public void tearDown() throws Exception {
        ap.stop();
        job.close();
    }

    @Test
    public void apBindEndsWhenTheCameraIsOnline() throws Exception {
        job = new BleJob();
        job.binds.manufacture(BleJob.USER_SN, BleJob.SERIAL, "CB1", "AA:BB:CC:00:11:22", "AA:BB:CC:00:11:23").apInfo =
                "{\"ssid\":\"CAM-AP-0001\",\"password\":\"cam-ap-pw\"}";
        ap = new CameraAp("CAM-AP-0001", "02:00:00:aa:00:01").onBindText(text -> job.binds.deviceOnline(BleJob.SERIAL, text)).start();
        BindDeviceModel model = job.discover();
        assertEquals("CAM-AP-0001", model.getWirelessDevice().getApSSID());
        BindFlow flow = new BindFlow();
        BindCore.getInstance().startBindByAp("home", "pw-home", model, flow);
        job.session.await(flow::done);
        assertEquals(flow.toString(), BleJob.SERIAL, flow.serialNumber);
        assertEquals(job.binds.lastOperation().qrText(), ap.received.get(0));
    }
}
