package com.melvimex.release;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.device.WiredCamera;

/**
 * Discovery by wire (mDNS) and bind by wire from Dart: the camera's service is found and
 * completed with its factory record; the bind text goes to its TCP port on the LAN and the bind
 * check ends the bind.
 */
@RunWith(RobolectricTestRunner.class)
public class WireBindStartJobTest {
    private BindJob job;
    private WiredCamera second;

    @After
    public void stop() throws Exception {
        second.stop();
        job.close();
    }

    @Test
    public void wiredCameraIsFoundAndBound() throws Exception {
        job = new BindJob("wen");
        job.wiredCamera();
        // A second camera on the LAN is found while the first one's resolve is still running.
        job.binds.manufacture("AXC01WIRE0000002", "SN-WIRE-0002", "CW1", "AA:BB:CC:00:22:03", "AA:BB:CC:00:22:04");
        second = new WiredCamera("AXC01WIRE0000002", "AA:BB:CC:00:22:04").start();
        String discovery = job.session.callSDK("BindCore", "discoverDeviceByWire");
        assertEquals("SN-WIRE-0002", job.awaitDevice(discovery, "AXC01WIRE0000002").getString("serialNumber"));
        JSONObject device = job.awaitDevice(discovery, BindJob.WIRE_USER_SN);
        job.session.callSDK("BindCore", "stopDiscoverDevice");
        assertEquals(BindJob.WIRE_SERIAL, device.getString("serialNumber"));
        assertEquals("CW1", device.getString("modelNo"));
        assertEquals("AA:BB:CC:00:22:02", device.getString("wiredMacAddress"));

        String bind = job.session.callSDK("BindCore", "startBindByWire", BindJob.WIRE_USER_SN);
        List<Object> done = StartSession.args(job.session.awaitCallback(bind, "onSuccess", "onError"));
        assertEquals(Arrays.asList(0, BindJob.WIRE_SERIAL), done);
        assertEquals(Arrays.asList(job.binds.lastOperation().qrText()), job.wired.received);
    }
}
