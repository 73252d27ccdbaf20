package com.ai.addxbind.devicebind;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.a4x.ble.utils.MatterUtil;
import com.ai.addxbase.SdkSession;
import com.ai.addxbind.devicebind.model.BindDeviceModel;

import org.robolectric.RuntimeEnvironment;

import standin.cloud.BindEndpoints;
import standin.device.BleCamera;

/** A signed-in SDK and a camera in BLE bind mode next to the phone, as the BLE jobs start. */
final class BleJob {
    static final String USER_SN = "AXC01BLE00000001";
    static final String SERIAL = "SN-BLE-0001";
    final SdkSession session;
    final BindEndpoints binds;
    final BleCamera camera;

    BleJob() throws Exception {
        session = SdkSession.signedIn("bea", "third-party-token-ble");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        binds = BindEndpoints.of(session.cloud);
        binds.manufacture(USER_SN, SERIAL, "CB1", "AA:BB:CC:00:11:22", "AA:BB:CC:00:11:23");
        camera = new BleCamera(USER_SN, "AA:BB:CC:00:11:22", String.valueOf(MatterUtil.INSTANCE.generatePincode(USER_SN)))
                .network("home", "pw-home", -41, 2437)
                .network("cafe", "pw-cafe", -70, 5180)
                .onJoined(info -> binds.deviceOnline(SERIAL, info.getString("opId")))
                .start();
    }

    /** Discovers the camera by BLE as SDKPlugin's discoverDeviceByBLE does, then stops discovery. */
    BindDeviceModel discover() {
        Discovered found = new Discovered();
        BindCore.getInstance().discoverDeviceByBLE(found);
        session.await(() -> found.devices.containsKey(USER_SN) && !found.devices.get(USER_SN).getSerialNumber().isEmpty());
        BindCore.getInstance().stopDiscoverDevice();
        return found.devices.get(USER_SN);
    }

    void close() {
        camera.stop();
        BindCore.getInstance().stopBind();
        BindCore.getInstance().stopDiscoverDevice();
        session.close();
    }
}
