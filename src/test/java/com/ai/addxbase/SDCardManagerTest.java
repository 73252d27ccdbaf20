package com.ai.addxbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudState;

/** SD card format: the start, then status queries until the stand-in reports it done. */
@RunWith(RobolectricTestRunner.class)
public class SDCardManagerTest {
    private SdkSession session;

    @After
    public void tearDown() {
        SDCardManager.getSInstance().cleared();
        if (session != null) {
            session.close();
        }
    }

    @Test
    public void formatPollsUntilDone() throws Exception {
        session = SdkSession.signedIn("dee", "third-party-token-4");
        CloudState state = session.cloud.state();
        CloudState.Device cam = state.addDevice(state.accountOf("third-party-token-4"), "SN-SD-1", "1.0.0");
        state.formatPolls = 2;

        SdkSession.Result<String> result = new SdkSession.Result<>();
        SDCardManager.getSInstance().sdCardFormat("SN-SD-1", result);
        session.await(result::done);

        assertTrue(result.toString(), result.ok());
        assertEquals(1, cam.sdFormats);
        assertEquals(1, session.cloud.received.stream().filter("/device/sdCardFormat"::equals).count());
        assertEquals(3, session.cloud.received.stream().filter("/device/querySdCardFormat"::equals).count());
    }
}
