package com.ai.addxbase;

import static org.junit.Assert.assertEquals;

import com.ai.addx.model.OtaBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudState;

/** Session expiry: the cloud's -1023 becomes the broadcast that reaches the init's listener. */
@RunWith(RobolectricTestRunner.class)
public class AccountExpiredReceiverTest {
    private SdkSession session;

    @After
    public void tearDown() {
        if (session != null) {
            session.close();
        }
    }

    @Test
    public void anExpiredSessionReachesTheAccountListener() throws Exception {
        session = SdkSession.signedIn("eve", "third-party-token-5");
        CloudState state = session.cloud.state();
        state.addDevice(state.accountOf("third-party-token-5"), "SN-EXP-1", "1.0.0");
        SdkSession.allowLogoutBroadcast();
        state.expire(state.accountOf("third-party-token-5"));

        SdkSession.Result<OtaBean> detail = new SdkSession.Result<>();
        DeviceOTACore.getInstance().getDeviceOtaDetail("SN-EXP-1", detail);
        session.await(() -> !session.accountErrors.isEmpty());

        assertEquals(-1023, (int) session.accountErrors.get(0));
    }
}
