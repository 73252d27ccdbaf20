/*
 * Checks AP-direct binding. A BLE camera, an access point and a CameraApSocket are built for the
 * same userSn, serial, model and ssid. After discovery, startBindByApDirect must end in onSuccess
 * with 0 and the serial. The socket must get LOGIN, SET_TIME and GET_INFO in that order. The time
 * zone area the camera receives and the one kept for the local AP device must both equal the JVM's
 * default zone.
 */
package com.melvimex.release;

import static org.junit.Assert.assertEquals;

import com.ai.addxbase.bluetooth.APDeviceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TimeZone;
import java.util.stream.Collectors;

import standin.camera.SignalCertificate;
import standin.device.CameraAp;
import standin.device.CameraApSocket;

/**
 * Bind by AP-direct from Dart: the phone joins the camera's access point, reaches the camera's
 * WebSocket through the player's AP-mode signalling at the AP's gateway, logs in, sets the
 * camera's time and reads its info, which is kept as a local AP device.
 */
@RunWith(RobolectricTestRunner.class)
public class ApDirectBindStartJobTest {
    private BindJob job;
    private CameraAp ap;
    private CameraApSocket socket;

    @After
    public void stop() throws Exception {
        // Teardown runs in reverse order of setup: the socket first, then the access point, then
        // the job with its cameras, BindCore and session.
        socket.stop();
        ap.stop();
        job.close();
    }

    @Test
    public void apDirectBindReadsTheCameraOverItsSocket() throws Exception {
        job = new BindJob("ada");
        job.bleCamera().bindFlow(0x54).start();
        job.binds.manufacture(BindJob.BLE_USER_SN, BindJob.BLE_SERIAL, "CB1", "AA:BB:CC:00:11:22", "AA:BB:CC:00:11:23").apInfo =
                "{\"ssid\":\"CAM-AP-0002\",\"password\":\"cam-ap-pw\"}";
        ap = new CameraAp("CAM-AP-0002", "02:00:00:aa:00:02").start();
        // The serial, userSn, model "CB1" and ssid match the factory record and access point set
        // up above, so the socket answers as that camera.
        socket = new CameraApSocket(SignalCertificate.serverContext(), BindJob.BLE_SERIAL, BindJob.BLE_USER_SN, "CB1", "CAM-AP-0002");
        job.discover("discoverDeviceByBLE", BindJob.BLE_USER_SN);

        String bind = job.session.callSDK("BindCore", "startBindByApDirect", BindJob.BLE_USER_SN);
        assertEquals(Arrays.asList(0, BindJob.BLE_SERIAL), StartSession.args(job.session.awaitCallback(bind, "onSuccess", "onError")));
        assertEquals(Arrays.asList("LOGIN", "SET_TIME", "GET_INFO"),
                socket.received.stream().map(m -> m.getString("messageType")).collect(Collectors.toList()));
        // The expected value is read from TimeZone.getDefault(), so the check holds on a machine
        // in any zone.
        assertEquals(TimeZone.getDefault().getID(), socket.timeZoneArea());
        // Besides reaching the camera, the zone is stored in the local AP device record kept under
        // the userSn.
        assertEquals(TimeZone.getDefault().getID(),
                APDeviceManager.Companion.getINSTANCE().getLocalApDeviceInfo(BindJob.BLE_USER_SN).getTimeZoneArea());
    }
}
