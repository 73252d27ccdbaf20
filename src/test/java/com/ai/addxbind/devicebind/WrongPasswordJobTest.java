package com.ai.addxbind.devicebind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ai.addxbind.devicebind.model.BindDeviceModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.BleCamera;

/** A wrong Wi-Fi password: the camera's net state comes back as the error, after its log is read. */
@RunWith(RobolectricTestRunner.class)
public class WrongPasswordJobTest {
    private BleJob job;

    @After
    public void tearDown() {
        job.close();
    }

    @Test
    public void wrongPasswordReportsTheNetState() throws Exception {
        job = new BleJob();
        BindDeviceModel model = job.discover();
        BindFlow flow = new BindFlow();
        BindCore.getInstance().startBindByBLE("home", "not-the-password", model, flow);
        job.session.await(flow::done);
        assertEquals(flow.toString(), Integer.valueOf(BleCamera.NET_WRONG_PASSWORD), flow.errorCode);
        assertTrue(job.camera.commands.toString(), job.camera.commands.contains("getLog"));
        assertNull(job.session.cloud.state().device(BleJob.SERIAL));
    }
}
