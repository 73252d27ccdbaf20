/*
 * Encodes frames from (tag, bytes) pairs, XORs them with a token string, and decodes them back
 * into a TLVDataMap, checking the byte layout at each step.
 */
package com.a4x.ble.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.a4x.ble.bean.TLVDataMap;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import kotlin.Pair;

import org.junit.Test;

/** The BLE link's frames: tag, two-byte length, value; XORed with the BLE token. */
public class TlvUtilsTest {
    private static final byte TOKEN = (byte) 0x80;
    private static final byte COMMAND = (byte) 0x82;
    private static final byte DATA = (byte) 0x83;

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void frameLaysOutTagLengthValue() {
        byte[] frame = TlvUtils.encodeTLVData2(Arrays.asList(
                new Pair<>(COMMAND, utf8("getWifiList")),
                new Pair<>(DATA, new byte[300])));
        // "getWifiList" is 11 bytes, so its length field reads 000B, and 300 zero bytes give 012C;
        // the first 17 bytes are the two 3-byte headers around the 11 command bytes.
        assertEquals("82000B" + TlvUtils.toHexString(utf8("getWifiList")) + "83012C",
                TlvUtils.toHexString(Arrays.copyOf(frame, 17)));
        assertEquals(3 + 11 + 3 + 300, frame.length);
    }

    @Test
    public void xorWithTokenRoundTripsAndHidesTheFrame() {
        String token = "tk-5a7";
        byte[] frame = TlvUtils.encodeTLVData2(Arrays.asList(
                new Pair<>(TOKEN, utf8(token)),
                new Pair<>(COMMAND, utf8("getNetState")),
                new Pair<>(DATA, utf8("{\"ssid\":\"home\"}"))));
        // The token is 6 bytes, so frame byte 7 is XORed with token byte 7 mod 6 = 1; XORing again
        // with the same token restores the frame for decoding.
        byte[] sent = TlvUtils.encryptXOR(frame, token);
        // Each byte is XORed with the token's byte at the same position modulo its length.
        assertEquals((byte) (frame[7] ^ token.getBytes(StandardCharsets.UTF_8)[1]), sent[7]);

        TLVDataMap read = TlvUtils.decodeTLVData2(TlvUtils.decryptXOR(sent, token));
        assertEquals(token, read.getString(TOKEN));
        assertEquals("getNetState", read.getString(COMMAND));
        assertEquals("{\"ssid\":\"home\"}", read.getString(DATA));
    }

    @Test
    public void emptyTokenLeavesDataAsIs() {
        byte[] frame = {1, 2, 3};
        // An empty token has no bytes to XOR with, so the frame comes back unchanged.
        assertArrayEquals(frame, TlvUtils.encryptXOR(frame, ""));
    }

    @Test
    public void itemCutShortIsDropped() {
        // The DATA item declares 9 bytes but only one follows, so decoding keeps the whole COMMAND
        // item and drops the short one. For the missing tag, get gives null and getString gives
        // "".
        byte[] frame = {(byte) 0x82, 0, 2, 'o', 'k', (byte) 0x83, 0, 9, 'x'};
        TLVDataMap read = TlvUtils.decodeTLVData2(frame);
        assertEquals("ok", read.getString(COMMAND));
        assertNull(read.get(DATA));
        assertEquals("", read.getString(DATA));
    }
}
