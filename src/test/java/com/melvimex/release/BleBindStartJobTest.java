/*
 * Checks bind by BLE. After discovery, startBindByBLE sends the network and password to the camera
 * over BLE, the camera joins and goes online, and the bind ends in onSuccess with 0 and the
 * serial.
 */
package com.melvimex.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Bind by BLE from Dart: the Wi-Fi and the bind operation go over the BLE link; the bind check ends the bind. */
@RunWith(RobolectricTestRunner.class)
public class BleBindStartJobTest {
    private BindJob job;

    @After
    public void stop() throws Exception {
        job.close();
    }

    @Test
    public void bleBindEndsWhenTheCameraIsOnline() throws Exception {
        job = new BindJob("bob");
        job.bleCamera().start();
        // Discovery runs first so that BindCore knows the camera by its userSn before binding.
        job.discover("discoverDeviceByBLE", BindJob.BLE_USER_SN);
        String bind = job.session.callSDK("BindCore", "startBindByBLE", "home", "pw-home", BindJob.BLE_USER_SN);
        assertEquals(Arrays.asList(0, BindJob.BLE_SERIAL), StartSession.args(job.session.awaitCallback(bind, "onSuccess", "onError")));
        // bindInfo is what the camera received over BLE: ssid "home" and pwd "pw-home".
        assertEquals("home", job.ble.bindInfo.getString("ssid"));
        assertEquals("pw-home", job.ble.bindInfo.getString("pwd"));
        // The cloud now holds a device under the serial.
        assertNotNull(job.session.cloud.state().device(BindJob.BLE_SERIAL));
    }
}
