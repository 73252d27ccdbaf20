package com.ai.addxbind.devicebind;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ai.addxbase.SdkSession;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.BindEndpoints;

/** Stop a bind under way: a camera coming online after the stop is not reported to the stopped bind. */
@RunWith(RobolectricTestRunner.class)
public class StopBindJobTest {
    private SdkSession session;

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void stoppedBindReportsNothingMore() throws Exception {
        session = SdkSession.signedIn("sto", "third-party-token-stop");
        BindEndpoints binds = BindEndpoints.of(session.cloud);
        BindFlow flow = new BindFlow();
        BindCore.getInstance().startBindByQRCode("home", "pw1", BindType.QR, flow);
        session.await(() -> flow.qr != null || flow.done());
        assertNotNull(flow.toString(), flow.qr);
        session.await(() -> session.cloud.received.contains("/device/bindcheck/step"));

        BindCore.getInstance().stopBind();
        int lastCheck = session.cloud.received.lastIndexOf("/device/bindcheck/step");
        binds.deviceOnline("SN-STOP-0001", binds.lastOperation().qrText());
        // Three bind-check periods pass.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        // The bind check still reads step 4 from the cloud, but the stopped bind says nothing.
        assertTrue(session.cloud.received.lastIndexOf("/device/bindcheck/step") > lastCheck);
        assertFalse(flow.toString(), flow.done());
    }
}
