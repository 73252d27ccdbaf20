/*
 * Sets up a bind job. The constructor signs in, turns the default Bluetooth adapter on, grants the
 * scan, connect and location permissions, and takes the cloud's bind endpoints. bleCamera and
 * wiredCamera each register a factory record and build a camera whose join or bind text is passed
 * to deviceOnline, which makes it online in the cloud. awaitDevice polls Dart's recorded
 * onDiscoverDevice callbacks, and discover wraps it between starting and stopping discovery. close
 * stops whichever cameras were built, then BindCore's bind and discovery, then the session.
 */
package com.melvimex.release;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;

import com.a4x.ble.utils.MatterUtil;
import com.ai.addxbind.devicebind.BindCore;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.cloud.BindEndpoints;
import standin.device.BleCamera;
import standin.device.WiredCamera;

/**
 * A BindCore job from Dart through the start: the program started and signed in, the phone's
 * Bluetooth on with the scan and location permissions granted, and the camera stand-ins that the
 * job finds (a camera in BLE bind mode, a wired camera on the LAN) with their factory records in
 * the cloud.
 */
final class BindJob {
    /**
     * The userSn is the name discovery and the bind calls use; the serial is what the cloud
     * records once the camera is online.
     */
    static final String BLE_USER_SN = "AXC01BLE00000001";
    static final String BLE_SERIAL = "SN-BLE-0001";
    static final String WIRE_USER_SN = "AXC01WIRE0000001";
    static final String WIRE_SERIAL = "SN-WIRE-0001";

    final StartSession session;
    final BindEndpoints binds;
    BleCamera ble;
    WiredCamera wired;

    BindJob(String name) throws Exception {
        session = new StartSession();
        // The name serves both as the account name and as the suffix of its third-party token.
        session.signIn(name, "third-party-token-" + name);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        binds = BindEndpoints.of(session.cloud);
    }

    /** A camera in BLE bind mode next to the phone, which sees "home" and "cafe" and goes online once it joins. */
    BleCamera bleCamera() throws Exception {
        // The record holds the serial, model "CB1" and two MACs; the first MAC is also the
        // camera's BLE address on the next line.
        binds.manufacture(BLE_USER_SN, BLE_SERIAL, "CB1", "AA:BB:CC:00:11:22", "AA:BB:CC:00:11:23");
        // The camera's pincode is the one MatterUtil generates from the same userSn.
        ble = new BleCamera(BLE_USER_SN, "AA:BB:CC:00:11:22", String.valueOf(MatterUtil.INSTANCE.generatePincode(BLE_USER_SN)))
                .network("home", "pw-home", -41, 2437)
                .network("cafe", "pw-cafe", -70, 5180)
                .onJoined(info -> binds.deviceOnline(BLE_SERIAL, info.getString("opId")));
        return ble;
    }

    /** A wired camera in bind mode on the LAN, which goes online with the bind text it is sent. */
    WiredCamera wiredCamera() throws Exception {
        binds.manufacture(WIRE_USER_SN, WIRE_SERIAL, "CW1", "AA:BB:CC:00:22:01", "AA:BB:CC:00:22:02");
        // The wired camera uses the second MAC of its record.
        wired = new WiredCamera(WIRE_USER_SN, "AA:BB:CC:00:22:02").onBindText(text -> binds.deviceOnline(WIRE_SERIAL, text));
        return wired.start();
    }

    /** The device of userSn as onDiscoverDevice hands it to Dart (its JSON), once it carries its serial number. */
    JSONObject awaitDevice(String discoverEventId, String userSn) {
        // The one-element array lets the polling lambda pass the found device out.
        JSONObject[] found = new JSONObject[1];
        session.await(() -> {
            // Every poll walks all callbacks recorded so far for the event, from the start.
            for (Map<String, Object> callback : session.callbacks(discoverEventId)) {
                if ("onDiscoverDevice".equals(callback.get("method"))) {
                    // Argument 2 of onDiscoverDevice is the device as a JSON string.
                    JSONObject device = JSON.parseObject((String) StartSession.args(callback).get(2));
                    // Reports for the right userSn whose serialNumber is still empty are passed
                    // over; the loop keeps polling until one carries it.
                    if (userSn.equals(device.getString("userSn")) && !device.getString("serialNumber").isEmpty()) {
                        found[0] = device;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /** Dart's discovery by the method given until userSn is found, then stopDiscoverDevice. */
    JSONObject discover(String method, String userSn) {
        // callSDK returns the event id under which the discovery callbacks are recorded.
        JSONObject device = awaitDevice(session.callSDK("BindCore", method), userSn);
        session.callSDK("BindCore", "stopDiscoverDevice");
        return device;
    }

    void close() throws Exception {
        // Cameras are stopped only if this job built them, since a test may use only one kind.
        if (ble != null) {
            ble.stop();
        }
        if (wired != null) {
            wired.stop();
        }
        BindCore.getInstance().stopBind();
        BindCore.getInstance().stopDiscoverDevice();
        session.close();
    }
}
