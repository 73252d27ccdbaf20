package com.ai.addxbind.devicebind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ai.addxbase.SdkSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.BindEndpoints;

/** Bind by QR code: the cloud's QR image reaches the app, the camera shows up with its code, the bind check ends the bind. */
@RunWith(RobolectricTestRunner.class)
public class QrBindJobTest {
    private SdkSession session;

    @After
    public void tearDown() {
        BindCore.getInstance().stopBind();
        if (session != null) {
            session.close();
        }
    }

    @Test
    public void qrCodeBindEndsWhenTheCameraComesOnline() throws Exception {
        session = SdkSession.signedIn("qin", "third-party-token-qr");
        BindEndpoints binds = BindEndpoints.of(session.cloud);
        BindFlow flow = new BindFlow();

        BindCore.getInstance().startBindByQRCode("home", "pw1", BindType.QR, flow);
        session.await(() -> flow.qr != null || flow.done());
        assertNotNull(flow.toString(), flow.qr);
        assertEquals("home", session.cloud.lastBody.get("/device/queryDeviceBindCodeByte/v1").getString("networkName"));

        // The camera reads the code off the screen, joins "home" and reaches the cloud with it.
        BindEndpoints.Operation op = binds.lastOperation();
        assertTrue(binds.deviceOnline("SN-QR-0001", op.qrText()));

        session.await(flow::done);
        assertEquals(flow.toString(), "SN-QR-0001", flow.serialNumber);
        assertEquals(op.account, session.cloud.state().device("SN-QR-0001").owner);
    }
}
