package com.ai.addxbind.devicebind;

import static org.junit.Assert.assertEquals;

import com.ai.addxbind.devicebind.model.BindDeviceModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Discover by BLE: the camera's advertisement is found and completed with its factory record. */
@RunWith(RobolectricTestRunner.class)
public class BleDiscoverJobTest {
    private BleJob job;

    @After
    public void tearDown() {
        job.close();
    }

    @Test
    public void discoveryReportsTheCameraWithItsFactoryRecord() throws Exception {
        job = new BleJob();
        BindDeviceModel model = job.discover();
        assertEquals(BleJob.SERIAL, model.getSerialNumber());
        assertEquals("CB1", model.getModelNo());
        assertEquals(job.camera.address, model.getBleIdentifier());
    }
}
