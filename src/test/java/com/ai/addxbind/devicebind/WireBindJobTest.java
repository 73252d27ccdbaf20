package com.ai.addxbind.devicebind;

import static org.junit.Assert.assertEquals;

import com.ai.addxbind.devicebind.model.BindDeviceModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bind by wire: the bind text goes to the camera's TCP port on the LAN; the bind check ends the bind. */
@RunWith(RobolectricTestRunner.class)
public class WireBindJobTest {
    private WireJob job;

    @After
    public void tearDown() throws Exception {
        job.close();
    }

    @Test
    public void wireBindEndsWhenTheCameraIsOnline() throws Exception {
        job = new WireJob();
        BindDeviceModel model = job.discover();
        BindFlow flow = new BindFlow();
        BindCore.getInstance().startBindByWire(model, flow);
        job.session.await(flow::done);
        assertEquals(flow.toString(), WireJob.SERIAL, flow.serialNumber);
        assertEquals(1, job.camera.received.size());
        assertEquals(job.binds.lastOperation().qrText(), job.camera.received.get(0));
    }
}
