/*
 * Builds advertisement bytes by hand, turns them into a ScanRecord through the hidden
 * ScanRecord.parseFromBytes, and wraps that in a ScanResult for a fixed device address. The tests
 * then check where BleParseUtil's text and hex views place each field. Robolectric supplies the
 * Bluetooth classes, so no radio is needed.
 */
package com.a4x.ble.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera's advertisement: the manufacturer structure (type 0xFF) the searchers read. */
@RunWith(RobolectricTestRunner.class)
public class BleParseUtilTest {

    /** "XX01", the reset flag, bind flow (2 bytes), network, signal, bind status, 2 spare, userSn. */
    static byte[] xxPayload(char reset, int bindFlow, int net, int single, int status, String userSn) {
        // Byte offsets are 0-3 prefix, 4 reset, 5-6 bindFlow, 7 net, 8 single, 9 status, 10-11
        // zero, and userSn from 12. In the hex string each byte takes two digits, so bindFlow
        // spans 10-14 and userSn starts at 24.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("XX01".getBytes(StandardCharsets.US_ASCII));
        out.write(reset);
        // write(int) keeps only the low eight bits, so bindFlow 0x0014 goes out high byte first as
        // 0x00, then 0x14.
        out.write(bindFlow >> 8);
        out.write(bindFlow & 0xFF);
        out.write(net);
        out.write(single);
        out.write(status);
        out.write(0);
        out.write(0);
        out.writeBytes(userSn.getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    static byte[] record(byte[] manufacturerData) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {2, 0x01, 0x06}); // flags
        out.writeBytes(new byte[] {5, 0x09, 'C', 'a', 'm', '1'}); // name
        if (manufacturerData != null) {
            // A structure's length byte counts the type byte as well as the data, hence the +1.
            out.write(manufacturerData.length + 1);
            out.write(0xFF);
            out.writeBytes(manufacturerData);
        }
        // A zero length byte ends the parse, so these bytes mark the end of the record.
        out.writeBytes(new byte[] {0, 0, 0}); // padding
        return out.toByteArray();
    }

    static ScanResult scanResult(byte[] record) throws Exception {
        Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
        parse.setAccessible(true);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // No test here checks the RSSI of -50 or the timestamp of 0.
        return new ScanResult(device, (ScanRecord) parse.invoke(null, (Object) record), -50, 0L);
    }

    @Test
    public void fieldsSitWhereTheSearchersReadThem() throws Exception {
        ScanResult result = scanResult(record(xxPayload('1', 0x0014, 1, 3, 5, "AXC01TEST0000001")));
        String text = BleParseUtil.parse(result);
        assertEquals("XX", text.substring(0, 2));
        // text[2,4) is "01" from the prefix and text[4] is the reset char '1'; both parse to 1.
        assertEquals(1, Integer.parseInt(text.substring(2, 4)));
        assertEquals(1, Integer.parseInt(text.substring(4, 5)));

        String hex = BleParseUtil.parseToHexString(result);
        assertEquals(0x0014, Integer.parseInt(hex.substring(10, 14), 16));
        assertEquals(1, Integer.parseInt(hex.substring(14, 16), 16));
        assertEquals(3, Integer.parseInt(hex.substring(16, 18), 16));
        assertEquals(5, Integer.parseInt(hex.substring(18, 20), 16));
        assertEquals("AXC01TEST0000001", BleParseUtil.hexStringToAscii(hex.substring(24)));
    }

    @Test
    public void noManufacturerStructureGivesNull() throws Exception {
        ScanResult result = scanResult(record(null));
        assertNull(BleParseUtil.parse(result));
        assertNull(BleParseUtil.parseToHexString(result));
    }

    @Test
    public void lastManufacturerStructureWins() throws Exception {
        byte[] first = record("AX-old".getBytes(StandardCharsets.US_ASCII));
        byte[] second = record("XX000SN2".getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream both = new ByteArrayOutputStream();
        // Dropping the first record's three zero bytes stops the parse from ending there, so the
        // second record's flags, name and 0xFF structure follow; the test expects the later
        // structure's data.
        both.writeBytes(java.util.Arrays.copyOf(first, first.length - 3));
        both.writeBytes(second);
        assertEquals("XX000SN2", BleParseUtil.parse(scanResult(both.toByteArray())));
    }

    @Test
    public void hexToAsciiIgnoresATrailingDigit() {
        // "41424" has an odd length: "41" and "42" become two characters, and the lone 4 is
        // dropped.
        assertEquals("AB", BleParseUtil.hexStringToAscii("41424"));
    }
}
