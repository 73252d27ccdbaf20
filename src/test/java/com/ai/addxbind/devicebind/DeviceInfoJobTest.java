package com.ai.addxbind.devicebind;

import static org.junit.Assert.assertEquals;

import com.ai.addxbase.CallBack;
import com.ai.addxbase.SdkSession;
import com.ai.addxnet.model.QueryDeviceResponse;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.BindEndpoints;

/** Device info of a discovered userSn: the factory record the cloud keeps. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoJobTest {
    private SdkSession session;

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void deviceInfoComesFromTheFactoryRecord() throws Exception {
        session = SdkSession.signedIn("dia", "third-party-token-info");
        BindEndpoints.of(session.cloud).manufacture("AXC01INFO0000001", "SN-INFO-0001", "CB2", "AA:00:00:00:00:01", null);
        AtomicReference<QueryDeviceResponse.DataBean> info = new AtomicReference<>();
        AtomicReference<Integer> error = new AtomicReference<>();
        BindCore.getInstance().requestDeviceInfo("AXC01INFO0000001", new CallBack<QueryDeviceResponse.DataBean>() {
            @Override
            public void onSuccess(int code, String msg, QueryDeviceResponse.DataBean data) {
                info.set(data);
            }

            @Override
            public void onError(int code, String msg) {
                error.set(code);
            }
        });
        session.await(() -> info.get() != null || error.get() != null);
        assertEquals("SN-INFO-0001", info.get().getSerialNumber());
        assertEquals("CB2", info.get().getModelNo());
        assertEquals("AA:00:00:00:00:01", info.get().getMacAddress());
    }
}
