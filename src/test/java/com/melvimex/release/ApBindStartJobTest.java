/*
 * Checks that binding by access point ends in onSuccess with 0 and the camera's serial. The BLE
 * camera's factory record gets apInfo naming the access point. The CameraAp passes any bind text
 * it receives to the cloud's deviceOnline. Discovery must find the camera by userSn before
 * startBindByAp is called.
 */
package com.melvimex.release;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.device.CameraAp;

/** Bind by AP from Dart: the phone joins the camera's access point and sends the bind text to its port; the bind check ends the bind. */
@RunWith(RobolectricTestRunner.class)
public class ApBindStartJobTest {
    private BindJob job;
    private CameraAp ap;

    @After
    public void stop() throws Exception {
        // The access point is stopped before the job closes the cameras, BindCore and the session.
        ap.stop();
        job.close();
    }

    @Test
    public void apBindEndsWhenTheCameraIsOnline() throws Exception {
        job = new BindJob("abe");
        job.bleCamera().start();
        // apInfo is set on the record that manufacture returns for the userSn and serial that
        // bleCamera() has already registered.
        job.binds.manufacture(BindJob.BLE_USER_SN, BindJob.BLE_SERIAL, "CB1", "AA:BB:CC:00:11:22", "AA:BB:CC:00:11:23").apInfo =
                "{\"ssid\":\"CAM-AP-0001\",\"password\":\"cam-ap-pw\"}";
        ap = new CameraAp("CAM-AP-0001", "02:00:00:aa:00:01").onBindText(text -> job.binds.deviceOnline(BindJob.BLE_SERIAL, text)).start();
        job.discover("discoverDeviceByBLE", BindJob.BLE_USER_SN);
        String bind = job.session.callSDK("BindCore", "startBindByAp", "home", "pw-home", BindJob.BLE_USER_SN);
        assertEquals(Arrays.asList(0, BindJob.BLE_SERIAL), StartSession.args(job.session.awaitCallback(bind, "onSuccess", "onError")));
        // The access point received exactly one text, the qrText of the cloud's last bind
        // operation.
        assertEquals(Arrays.asList(job.binds.lastOperation().qrText()), ap.received);
    }
}
