/*
 * Runs a BLE bind with a wrong Wi-Fi password and checks the error it reports. It also checks that
 * the camera's log was read and that the cloud has no device for the serial.
 */
package com.melvimex.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.device.BleCamera;

/** A wrong Wi-Fi password from Dart: the camera's net state comes back as the error, after its log is read. */
@RunWith(RobolectricTestRunner.class)
public class WrongPasswordStartJobTest {
    private BindJob job;

    @After
    public void stop() throws Exception {
        job.close();
    }

    @Test
    public void wrongPasswordReportsTheNetState() throws Exception {
        job = new BindJob("wanda");
        job.bleCamera().start();
        job.discover("discoverDeviceByBLE", BindJob.BLE_USER_SN);
        String bind = job.session.callSDK("BindCore", "startBindByBLE", "home", "not-the-password", BindJob.BLE_USER_SN);
        List<Object> error = StartSession.args(job.session.awaitCallback(bind, "onSuccess", "onError"));
        // The first argument of the error is the camera's wrong-password net state.
        assertEquals(error.toString(), BleCamera.NET_WRONG_PASSWORD, error.get(0));
        assertTrue(job.ble.commands.toString(), job.ble.commands.contains("getLog"));
        // A failed bind leaves no device record in the cloud.
        assertNull(job.session.cloud.state().device(BindJob.BLE_SERIAL));
    }
}
