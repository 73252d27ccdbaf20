package com.ai.addxbind.devicebind;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;

import com.ai.addxbase.SdkSession;
import com.ai.addxbind.devicebind.model.BindDeviceModel;

import org.robolectric.RuntimeEnvironment;

import standin.cloud.BindEndpoints;
import standin.device.WiredCamera;

/** A signed-in SDK and a wired camera in bind mode on the LAN, as the wire jobs start. */
final class WireJob {
    static final String USER_SN = "AXC01WIRE0000001";
    static final String SERIAL = "SN-WIRE-0001";
    final SdkSession session;
    final BindEndpoints binds;
    final WiredCamera camera;

    WireJob() throws Exception {
        session = SdkSession.signedIn("wen", "third-party-token-wire");
        // Discovery by wire checks the BLE scan permission (and Bluetooth on) as discovery by BLE does.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        binds = BindEndpoints.of(session.cloud);
        binds.manufacture(USER_SN, SERIAL, "CW1", "AA:BB:CC:00:22:01", "AA:BB:CC:00:22:02");
        camera = new WiredCamera(USER_SN, "AA:BB:CC:00:22:02")
                .onBindText(text -> binds.deviceOnline(SERIAL, text))
                .start();
    }

    /** Discovers the camera by wire (mDNS) as SDKPlugin's discoverDeviceByWire does, then stops discovery. */
    BindDeviceModel discover() {
        Discovered found = new Discovered();
        BindCore.getInstance().discoverDeviceByWire(found);
        session.await(() -> found.devices.containsKey(USER_SN) && !found.devices.get(USER_SN).getSerialNumber().isEmpty());
        BindCore.getInstance().stopDiscoverDevice();
        return found.devices.get(USER_SN);
    }

    void close() throws Exception {
        camera.stop();
        BindCore.getInstance().stopBind();
        BindCore.getInstance().stopDiscoverDevice();
        session.close();
    }
}
