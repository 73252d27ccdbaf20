package com.ai.addxbind.devicebind;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stop discovery: the BLE scan ends and no further device is reported. */
@RunWith(RobolectricTestRunner.class)
public class StopDiscoverJobTest {
    private BleJob job;

    @After
    public void tearDown() {
        job.close();
    }

    @Test
    public void stopDiscoveryEndsTheScan() throws Exception {
        job = new BleJob();
        Discovered found = new Discovered();
        BindCore.getInstance().discoverDeviceByBLE(found);
        job.session.await(() -> found.devices.containsKey(BleJob.USER_SN));
        BindCore.getInstance().stopDiscoverDevice();
        found.devices.clear();
        // The searcher releases the scanner 3 s after the stop.
        job.session.await(() -> shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
        assertTrue(found.toString(), found.devices.isEmpty());
    }
}
