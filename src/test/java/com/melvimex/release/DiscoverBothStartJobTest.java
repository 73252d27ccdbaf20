/*
 * Starts one BindJob with a BLE camera in bind mode and a wired camera, runs discoverDevice once,
 * and waits for each camera by its serial number under the returned event id. The model numbers
 * CB1 and CW1 tell the two cameras apart. After releaseBindResource, the test waits until the
 * Bluetooth LE scanner has no active scan left, which is how the end of discovery shows.
 */
package com.melvimex.release;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Discovery by BLE and wire at once from Dart: a camera in BLE bind mode and a wired one are both
 * reported under the one event id; releaseBindResource ends the discovery.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverBothStartJobTest {
    private BindJob job;

    @After
    public void stop() throws Exception {
        job.close();
    }

    @Test
    public void bothCamerasAreReportedUntilReleased() throws Exception {
        job = new BindJob("dora");
        job.bleCamera().start();
        job.wiredCamera();
        String discover = job.session.callSDK("BindCore", "discoverDevice");
        assertEquals("CB1", job.awaitDevice(discover, BindJob.BLE_USER_SN).getString("modelNo"));
        assertEquals("CW1", job.awaitDevice(discover, BindJob.WIRE_USER_SN).getString("modelNo"));

        job.session.callSDK("BindCore", "releaseBindResource");
        job.session.await(() -> shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
    }
}
