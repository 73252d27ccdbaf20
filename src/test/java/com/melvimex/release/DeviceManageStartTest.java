/*
 * Tests DeviceManageCore and DeviceOTACore against devices seeded in the cloud. One test lists
 * devices in the account's stored order, reads one device, and deletes an owned device and leaves
 * a shared one. Other tests check that SD card formatting polls until done and that OTA detail,
 * auto-upgrade and the upgrade report progress. Two more check that an idle device's OTA status
 * reports 0 and that stopping an upgrade ends its polling. Teardown stops any OTA and clears
 * SDCardManager on their singletons before closing the session.
 */
package com.melvimex.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ai.addxbase.DeviceOTACore;
import com.ai.addxbase.SDCardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.cloud.CloudState;

/** DeviceManageCore's and DeviceOTACore's jobs from Dart, against the cloud stand-in's devices. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManageStartTest {
    private StartSession session;
    private CloudState.Account account;

    @Before
    public void start() throws Exception {
        session = new StartSession();
        account = session.signIn("cid", "third-party-token-3");
    }

    @After
    public void stop() {
        // OTA and SD card state belong to process-wide singletons, so both are reset before the
        // session closes.
        DeviceOTACore.getInstance().stopOta();
        SDCardManager.getSInstance().cleared();
        session.close();
    }

    /**
     * Calls a method and returns the first onSuccess or onError callback recorded for it.
     */
    private Map<String, Object> call(String className, String method, Object... args) {
        return session.awaitCallback(session.callSDK(className, method, args), "onSuccess", "onError");
    }

    @Test
    public void listInTheAccountsOrderOneDeviceDeleteOwnAndLeaveShared() {
        CloudState state = session.cloud.state();
        CloudState.Account friend = state.addAccount("friend", "third-party-token-friend");
        state.addDevice(account, "SN-M-1", "1.0.0");
        state.addDevice(account, "SN-M-2", "1.0.0");
        // SN-LENT-1 is owned by friend and shared with the account; SN-NOT-LENT belongs to friend
        // and is not shared.
        CloudState.Device lent = state.addDevice(friend, "SN-LENT-1", "1.0.0");
        state.addDevice(friend, "SN-NOT-LENT", "1.0.0");
        state.extras.of(lent).sharedWith.add(account);
        // The account's stored order names SN-M-2 and then SN-LENT-1; SN-M-1 is not in it.
        state.extras.order.put(account.id, Arrays.asList("SN-M-2", "SN-LENT-1"));

        // The ordered ones first, then the rest.
        String list = (String) StartSession.args(call("DeviceManageCore", "queryDeviceList")).get(2);
        // For example, the expected list reads SN-M-2, SN-LENT-1, SN-M-1: the stored order first,
        // then the unordered device.
        assertTrue(list, list.indexOf("\"SN-M-2\"") < list.indexOf("\"SN-LENT-1\"")
                && list.indexOf("\"SN-LENT-1\"") < list.indexOf("\"SN-M-1\""));
        String one = (String) StartSession.args(call("DeviceManageCore", "querySingleDeviceInfo", "SN-LENT-1")).get(2);
        // A shared device is readable, and its adminId is the owner's id, not the account's.
        assertTrue(one, one.contains("\"serialNumber\":\"SN-LENT-1\"") && one.contains("\"adminId\":" + friend.id));
        // A device neither owned nor shared fails with -2001 and this message.
        assertEquals(Arrays.asList(-2001, "device not bound to this account"),
                StartSession.args(call("DeviceManageCore", "querySingleDeviceInfo", "SN-NOT-LENT")));

        assertEquals("onSuccess", call("DeviceManageCore", "deleteDevice", "SN-M-1").get("method"));
        // deleteDevice removes an owned device from the cloud altogether.
        assertNull(state.device("SN-M-1"));
        assertEquals("onSuccess", call("DeviceManageCore", "deleteShareDevice", "SN-LENT-1").get("method"));
        // Leaving a share fails for a device that was never shared with the account.
        assertEquals("onError", call("DeviceManageCore", "deleteShareDevice", "SN-NOT-LENT").get("method"));
        list = (String) StartSession.args(call("DeviceManageCore", "queryDeviceList")).get(2);
        // Afterwards only SN-M-2 is listed.
        assertTrue(list, list.contains("\"SN-M-2\"") && !list.contains("SN-LENT-1") && !list.contains("SN-M-1"));
        // Leaving the share keeps the device with its owner.
        assertEquals(friend, state.device("SN-LENT-1").owner);
    }

    @Test
    public void sdCardFormatPollsUntilDone() {
        CloudState.Device cam = session.cloud.state().addDevice(account, "SN-SD-1", "1.0.0");
        // With formatPolls at 2, the test expects three status queries before the format reports
        // done.
        session.cloud.state().formatPolls = 2;

        assertEquals(Arrays.asList(0, "success"), StartSession.args(call("DeviceManageCore", "sdCardFormat", "SN-SD-1")));
        // The card was formatted exactly once.
        assertEquals(1, cam.sdFormats);
        assertEquals(3, session.cloud.received.stream().filter("/device/querySdCardFormat"::equals).count());
    }

    @Test
    public void otaDetailAutoUpgradeAndUpgradeWithProgress() {
        CloudState.Device cam = session.cloud.state().addDevice(account, "SN-OTA-1", "1.0.0");
        cam.newestFirmware = "1.1.0";

        String detail = (String) StartSession.args(call("DeviceOTACore", "getDeviceOtaDetail", "SN-OTA-1")).get(2);
        // The detail's targetFirmware is the device's newestFirmware.
        assertTrue(detail, detail.contains("\"targetFirmware\":\"1.1.0\""));
        assertEquals("onSuccess", call("DeviceOTACore", "enableOTAAutoUpgrade", "SN-OTA-1", true).get("method"));
        // Enabling auto-upgrade sets the device's flag.
        assertTrue(cam.otaAutoUpgrade);

        // Polled every 5 s: half the image, all of it, installing, done.
        String id = session.callSDK("DeviceOTACore", "otaStart", "SN-OTA-1");
        assertEquals("onSuccess", session.awaitCallback(id, "onSuccess", "onError").get("method"));
        List<Object> progress = new ArrayList<>();
        session.callbacks(id).stream().filter(c -> "onProgress".equals(c.get("method")))
                .forEach(c -> progress.add(StartSession.args(c).get(0)));
        // Progress arrives in this order: 45, 90, 95, 100.
        assertEquals(Arrays.asList(45, 90, 95, 100), progress);
        // After the upgrade the device runs the new firmware.
        assertEquals("1.1.0", cam.firmware);
    }

    @Test
    public void otaStatusWithoutUpgradeReportsNoProgress() {
        session.cloud.state().addDevice(account, "SN-OTA-3", "1.0.0");
        Map<String, Object> status = session.awaitCallback(
                session.callSDK("DeviceManageCore", "getOtaStatus", "SN-OTA-3"), "onProcess", "onSuccess", "onError");
        assertEquals("onProcess", status.get("method"));
        // A device with no newer firmware and no upgrade running reports onProcess with 0.
        assertEquals(Arrays.asList(0), StartSession.args(status));
    }

    @Test
    public void aStoppedUpgradePollsNoMore() {
        CloudState.Device cam = session.cloud.state().addDevice(account, "SN-OTA-2", "1.0.0");
        cam.newestFirmware = "1.1.0";
        String detail = (String) StartSession.args(call("DeviceManageCore", "getDeviceOtaDetail", "SN-OTA-2")).get(2);
        // DeviceManageCore's detail also carries the current firmware, 1.0.0.
        assertTrue(detail, detail.contains("\"currentFirmware\":\"1.0.0\""));

        session.callSDK("DeviceManageCore", "otaStart", "SN-OTA-2");
        // The upgrade is stopped only once the device shows otaStatus 1.
        session.await(() -> cam.otaStatus == 1);
        session.callSDK("DeviceManageCore", "stopOTA");
        // Counts the status polls at the stop, waits 6 s, longer than the 5 s poll interval, and
        // expects the count unchanged.
        long polls = session.cloud.received.stream().filter("/device/otastatus"::equals).count();
        long until = System.currentTimeMillis() + 6000;
        session.await(() -> System.currentTimeMillis() > until);
        assertEquals(polls, session.cloud.received.stream().filter("/device/otastatus"::equals).count());
        // No part of the image was transferred.
        assertEquals(0, cam.transferred);
    }
}
