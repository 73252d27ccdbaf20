package com.ai.addxbind.devicebind;

import static org.junit.Assert.assertEquals;

import com.ai.addxbind.devicebind.model.BindDeviceModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Discover by wire: the camera's mDNS service is resolved and completed with its factory record. */
@RunWith(RobolectricTestRunner.class)
public class WireDiscoverJobTest {
    private WireJob job;

    @After
    public void tearDown() throws Exception {
        job.close();
    }

    @Test
    public void mdnsDiscoveryReportsTheCamera() throws Exception {
        job = new WireJob();
        BindDeviceModel model = job.discover();
        assertEquals(WireJob.SERIAL, model.getSerialNumber());
        assertEquals("CW1", model.getModelNo());
        assertEquals("127.0.0.1", model.getWireDevice().getIp());
        assertEquals(true, model.supportWire());
    }
}
