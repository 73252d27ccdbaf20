/*
 * Checks bind by QR code from a signed-in session. startBindByQRCode first returns a PNG through
 * onGenerateQrCode and sends the network name to the cloud. Once a camera reports online with the
 * operation's qrText, the bind ends in onSuccess and the cloud shows the account as the owner. A
 * second test stops and releases the bind before the camera comes online and expects no onSuccess;
 * it also checks that checkLocalNetPermission answers 0 and "success".
 */
package com.melvimex.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.addxbind.devicebind.BindCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.cloud.BindEndpoints;
import standin.cloud.CloudState;

/**
 * BindCore's jobs from Dart through the start (a JobTest: BindCore is a process singleton, so the
 * class runs in a JVM of its own): bind by QR code against the cloud stand-in's bind endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public class BindCoreStartJobTest {
    private StartSession session;
    private CloudState.Account account;

    @Before
    public void start() throws Exception {
        session = new StartSession();
        account = session.signIn("qin", "third-party-token-qr");
    }

    @After
    public void stop() {
        // stopBind is called on the instance directly, not through Dart, so a bind left running is
        // stopped even when a test fails midway.
        BindCore.getInstance().stopBind();
        session.close();
    }

    @Test
    public void qrCodeBindEndsWhenTheCameraComesOnline() {
        String id = session.callSDK("BindCore", "startBindByQRCode", "home", "pw1");
        Map<String, Object> qr = session.awaitCallback(id, "onGenerateQrCode", "onError");
        assertEquals(qr.toString(), "onGenerateQrCode", qr.get("method"));
        byte[] png = (byte[]) StartSession.args(qr).get(0);
        // 0x89 followed by 'P' opens the PNG signature, so the first argument is PNG image bytes.
        assertEquals(Arrays.asList((byte) 0x89, (byte) 'P'), Arrays.asList(png[0], png[1]));
        // The code request to the cloud carried the network name given to startBindByQRCode.
        assertEquals("home", session.cloud.lastBody.get("/device/queryDeviceBindCodeByte/v1").getString("networkName"));

        // The camera reads the code off the screen, joins "home" and reaches the cloud with it.
        BindEndpoints binds = BindEndpoints.of(session.cloud);
        BindEndpoints.Operation op = binds.lastOperation();
        // deviceOnline returns true when the cloud accepts the serial for the text of the last
        // bind operation.
        assertTrue(binds.deviceOnline("SN-QR-0001", op.qrText()));

        // Argument 1 of onSuccess holds the bound serial.
        List<Object> done = StartSession.args(session.awaitCallback(id, "onSuccess", "onError"));
        assertEquals("SN-QR-0001", done.get(1));
        // The bound device's owner is the signed-in account.
        assertEquals(account, session.cloud.state().device("SN-QR-0001").owner);
    }

    @Test
    public void aStoppedQrBindReportsNothingLaterAndLocalNetPermissionIsGranted() {
        String id = session.callSDK("BindCore", "startBindByQRCode", "home", "pw1");
        session.awaitCallback(id, "onGenerateQrCode", "onError");
        // The bind is stopped and its resources released before the camera reports online.
        session.callSDK("BindCore", "stopBind");
        session.callSDK("BindCore", "releaseBindResource");
        BindEndpoints binds = BindEndpoints.of(session.cloud);
        binds.deviceOnline("SN-QR-0002", binds.lastOperation().qrText());
        // Waits three seconds of wall-clock time so that a late onSuccess would have time to
        // arrive before the check.
        long until = System.currentTimeMillis() + 3000;
        session.await(() -> System.currentTimeMillis() > until);
        assertTrue(session.callbacks(id).stream().noneMatch(c -> "onSuccess".equals(c.get("method"))));

        String permission = session.callSDK("BindCore", "checkLocalNetPermission");
        assertEquals(Arrays.asList(0, "success"), StartSession.args(session.awaitCallback(permission, "onSuccess")));
    }
}
