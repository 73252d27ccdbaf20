package com.ai.addxbind.devicebind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ai.addxbind.devicebind.model.BindDeviceModel;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An unreachable camera: found on the LAN, then gone before the bind reaches it. The bind check
 * runs out (30 rounds of 6 s) and the bind ends with the timeout error.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreachableCameraJobTest {
    private WireJob job;

    @After
    public void tearDown() throws Exception {
        job.close();
    }

    @Test
    public void bindToAGoneCameraEndsWithTheTimeout() throws Exception {
        job = new WireJob();
        BindDeviceModel model = job.discover();
        job.camera.stop();
        BindFlow flow = new BindFlow();
        BindCore.getInstance().startBindByWire(model, flow);
        // The bind check's rounds run on the main looper: its clock is moved a second at a time.
        for (int i = 0; i < 600 && !flow.done(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(10);
        }
        assertEquals(flow.toString(), Integer.valueOf(-10406), flow.errorCode);
        assertTrue(job.camera.received.isEmpty());
    }
}
