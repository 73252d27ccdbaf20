/*
 * Parses small JSON snippets with fastjson into DeviceBean and checks the derived flags and texts,
 * including what a missing field yields. Each case sets only the fields its rule reads, so {}
 * shows each rule's default.
 */
package com.ai.addx.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The values DeviceBean derives from a device as the device list sends it (read with fastjson,
 * as the network layer does).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBeanTest {

    /**
     * A field absent from the snippet keeps DeviceBean's default, which the {} cases rely on.
     */
    private static DeviceBean device(String json) {
        return JSON.parseObject(json, DeviceBean.class);
    }

    @Test
    public void otaStateComesFromTheFirmwareStatusBits() {
        // 9 = needOta (bit 0) + forced (bit 3)
        DeviceBean forced = device("{\"serialNumber\":\"sn1\",\"firmwareStatus\":9}");
        assertTrue(forced.needOta());
        assertTrue(forced.needForceOta());
        // otaIgnoredStatus is true for 1 but false for 9, so the forced bit turns it off even when
        // needOta is set.
        assertFalse(forced.otaIgnoredStatus());
        assertFalse(forced.isFirmwareUpdateing());
        assertFalse(forced.suggestOta());

        // 22 = ignored (bit 1) + updating (bit 2) + suggested (bit 4), no needOta
        DeviceBean updating = device("{\"firmwareStatus\":22}");
        assertFalse(updating.needOta());
        assertTrue(updating.userIgnoreOta());
        assertTrue(updating.isFirmwareUpdateing());
        assertTrue(updating.suggestOta());

        assertTrue(device("{\"firmwareStatus\":1}").otaIgnoredStatus());
        // A missing firmwareStatus reads as no pending update.
        assertFalse(device("{}").needOta());
    }

    @Test
    public void otaTipsNeedAnAdminWithPendingOta() {
        // Both cases have a pending update; the tips show only when userId and adminId match.
        assertTrue(device("{\"firmwareStatus\":1,\"userId\":5,\"adminId\":5}").supportOtaTips());
        assertFalse(device("{\"firmwareStatus\":1,\"userId\":5,\"adminId\":6}").supportOtaTips());
    }

    @Test
    public void statusTextPutsSleepBeforeOnline() {
        String sleepSupport = "\"deviceSupport\":{\"deviceDormancySupport\":1}";
        assertEquals("sleep", device("{\"online\":1,\"deviceStatus\":3," + sleepSupport + "}").getStringEventValue());
        // status 3 without dormancy support is not sleep
        assertEquals("online", device("{\"online\":1,\"deviceStatus\":3}").getStringEventValue());
        assertEquals("offline", device("{\"online\":0}").getStringEventValue());
        // A missing online field gives online, not offline.
        assertEquals("online", device("{}").getStringEventValue());
    }

    @Test
    public void motorCapabilityNeedsARotatableModel() {
        DeviceBean both = device("{\"deviceModel\":{\"canRotate\":true},\"deviceSupport\":{\"motorCap\":3}}");
        assertTrue(both.canPanAndTilt());
        assertFalse(both.canOnlyPan());
        assertFalse(both.canOnlyPanOrTilt());

        DeviceBean pan = device("{\"deviceModel\":{\"canRotate\":true},\"deviceSupport\":{\"motorCap\":1}}");
        assertTrue(pan.canOnlyPan());
        assertTrue(pan.canOnlyPanOrTilt());
        assertFalse(pan.canOnlyTilt());

        DeviceBean fixed = device("{\"deviceModel\":{\"canRotate\":false},\"deviceSupport\":{\"motorCap\":3}}");
        // canRotate false outweighs motorCap 3, so the device gets neither movement nor rocker
        // support.
        assertFalse(fixed.canPanAndTilt());
        assertFalse(fixed.isSupportRocker());
    }

    @Test
    public void categoryComesFromModelCategory() {
        assertTrue(device("{\"modelCategory\":4}").isHomeBaseDevice());
        assertFalse(device("{\"modelCategory\":4}").doorbellDevice());
        assertTrue(device("{\"modelCategory\":2}").doorbellDevice());
        assertFalse(device("{}").isHomeBaseDevice());
    }

    @Test
    public void freeLicenceDaysAreCappedAtSevenAndFloorAtZero() {
        long now = System.currentTimeMillis() / 1000;
        DeviceBean far = device("{\"userId\":1,\"adminId\":1,\"freeLicenseEndTime\":" + (now + 30 * 86400) + "}");
        // An end 30 days ahead is capped at 7, and this admin device also supports the free
        // licence.
        assertEquals(Integer.valueOf(7), far.freeLicenseRemainDays());
        assertTrue(far.supportFreeLicense());

        // The extra hour keeps the result at 2 even if a second passes before the check:
        // (2*86400+3600)/86400 is about 2.04, and the part day is dropped.
        DeviceBean soon = device("{\"freeLicenseEndTime\":" + (now + 2 * 86400 + 3600) + "}");
        assertEquals(Integer.valueOf(2), soon.freeLicenseRemainDays());

        // An end ten seconds in the past gives 0, not a negative count.
        assertEquals(Integer.valueOf(0), device("{\"freeLicenseEndTime\":" + (now - 10) + "}").freeLicenseRemainDays());

        DeviceBean none = device("{\"userId\":1,\"adminId\":1}");
        assertNull(none.freeLicenseRemainDays());
        assertFalse(none.supportFreeLicense());
        // a shared (non-admin) device has no free licence
        assertFalse(device("{\"userId\":1,\"adminId\":2,\"freeLicenseEndTime\":" + (now + 86400) + "}").supportFreeLicense());
    }

    @Test
    public void onlyRtspAndRtmpStreamsAreNotWebRtc() {
        // Uppercase RTSP and a value that only begins with rtmp both count as not WebRTC; any
        // other value, or no protocol at all, counts as WebRTC.
        assertFalse(device("{\"deviceModel\":{\"streamProtocol\":\"RTSP\"}}").isWebRTC());
        assertFalse(device("{\"deviceModel\":{\"streamProtocol\":\"rtmp-live\"}}").isWebRTC());
        assertTrue(device("{\"deviceModel\":{\"streamProtocol\":\"webrtc\"}}").isWebRTC());
        assertTrue(device("{}").isWebRTC());
    }

    @Test
    public void sdCardStateFollowsTheFormatStatus() {
        assertTrue(device("{\"sdCard\":{\"formatStatus\":0}}").isSdCardNormal());
        DeviceBean needsFormat = device("{\"sdCard\":{\"formatStatus\":13}}");
        assertFalse(needsFormat.isSdCardNormal());
        // With 13, the card counts as present and supported but not normal; with 23, supportSdCard
        // is false.
        assertTrue(needsFormat.hasSdCardAndSupport());
        assertFalse(device("{\"sdCard\":{\"formatStatus\":23}}").supportSdCard());
        // an unknown code reads as no card
        assertFalse(device("{\"sdCard\":{\"formatStatus\":99}}").hasSdCardAndSupport());
        // With no sdCard object, the device reports no card support.
        assertFalse(device("{}").supportSdCard());
    }

    @Test
    public void sdCardSlotIsSupportedUnlessTheSupportJsonSaysOtherwise() {
        // An empty supportJson gives true, while an explicit 0 or a deviceSupport without
        // supportJson gives false.
        assertTrue(device("{\"deviceSupport\":{\"supportJson\":{}}}").supportSDCardSlot());
        assertFalse(device("{\"deviceSupport\":{\"supportJson\":{\"supportSDCardslot\":0}}}").supportSDCardSlot());
        assertFalse(device("{\"deviceSupport\":{}}").supportSDCardSlot());
    }

    @Test
    public void wifiStrengthBands() {
        // The bands run strong at -40, medium at -60 and weak at -90, while 0 gives no_signal
        // instead of a band above strong.
        assertEquals("strong", device("{\"signalStrength\":-40}").getWifiStrengthValue());
        assertEquals("medium", device("{\"signalStrength\":-60}").getWifiStrengthValue());
        assertEquals("weak", device("{\"signalStrength\":-90}").getWifiStrengthValue());
        assertEquals("no_signal", device("{\"signalStrength\":0}").getWifiStrengthValue());
    }
}
