/*
 * Round-trips ADRMessage through toBytes and fromBytes. It checks the little-endian layout of a
 * small message byte by byte and that fromBytes returns false on malformed input. It also checks
 * that newResponse mirrors a request: the request. prefix becomes response., the route is swapped,
 * and the request id and sender tasklet are kept.
 */
package com.norsaro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.minotec.Pickle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** ADRMessage pickling: field order, 4-byte alignment, extensions and bad input. */
public class ADRMessageTest {

    @Test
    public void aResponseSurvivesPicklingWithItsRouteMirrored() {
        ADRMessage request = ADRMessage.newRequest("sender");
        request.setCmd("request.cmd.signaling.join_live");
        request.setDstUri("adr-tcp://peer");
        request.setSrcUri("client-conn://me");
        request.setPayload(new byte[] {1, 2, 3});
        request.setExtension(1, new byte[] {9});
        request.setExtension(3, new byte[] {8, 7, 6, 5, 4});
        // An empty extension is set here, and after the round trip it reads back as null like slot
        // 0, which was never set.
        request.setExtension(4, new byte[0]);

        ADRMessage copy = new ADRMessage();
        assertTrue(copy.fromBytes(request.toBytes()));
        assertEquals(request.toString(), copy.toString());
        assertArrayEquals(new byte[] {8, 7, 6, 5, 4}, copy.getExtension(3));
        assertNull(copy.getExtension(0));
        assertNull(copy.getExtension(4)); // an empty slot is not written

        // The response is built from the decoded copy, so the mirroring is checked on parsed
        // values.
        ADRMessage response = ADRMessage.newResponse(copy);
        response.setErrorCode(-2);
        response.setErrorMessage("timeout");
        ADRMessage back = new ADRMessage();
        assertTrue(back.fromBytes(response.toBytes()));
        assertEquals("response.cmd.signaling.join_live", back.getCmd());
        assertEquals(request.getRequestId(), back.getRequestId());
        assertEquals("client-conn://me", back.getDstUri());
        assertEquals("sender", back.getRecvTaskletId());
        assertEquals(-2, back.getErrorCode());
        assertEquals("timeout", back.getErrorMessage());
        // A response built by newResponse is final and has no payload.
        assertTrue(back.isFinalize());
        assertEquals(0, back.getPayload().length);
    }

    @Test
    public void layoutIsALengthHeaderThenFourByteAlignedFields() {
        ADRMessage message = new ADRMessage("t");
        message.setCmd("abc");
        message.setRequestId("r");
        byte[] bytes = message.toBytes();
        ByteBuffer in = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // The first int is the length of everything after itself.
        assertEquals(bytes.length - 4, in.getInt());
        assertEquals(ADRMessage.ADR_PROTOCOL_VERSION, in.getInt());
        // A string is a 4-byte length and then its bytes, padded to a multiple of 4; "abc" takes
        // 4+4 bytes.
        assertEquals(3, in.getInt());
        assertEquals('a', in.get());
        in.position(in.position() + 3); // "bc" and one zero pad
        // version 4, cmd 8, dst 4, src 4, request id 8, two tasklet ids 8 each, payload 4,
        // extension count 4, error code 4, error message 4, finalize 4
        assertEquals(4 + 4 + 8 + 4 + 4 + 8 + 8 + 8 + 4 + 4 + 4 + 4 + 4, bytes.length);
    }

    @Test
    public void badInputIsRefused() {
        // Two bytes cannot hold even the length header.
        assertFalse(new ADRMessage().fromBytes(new byte[] {1, 0}));

        Pickle pickle = new Pickle();
        pickle.writeUInt32(2);
        for (int i = 0; i < 6; i++) {
            pickle.writeString("x");
        }
        pickle.writeBytes(new byte[0]);
        pickle.writeUInt32(1);
        // One bad extension index makes fromBytes refuse the whole message, even though every
        // other field is well formed.
        pickle.writeUInt32(5); // extension index past MAX_EXTENSION_DATA
        pickle.writeBytes(new byte[] {1});
        pickle.writeUInt32(0);
        pickle.writeString("");
        pickle.writeBool(false);
        assertFalse(new ADRMessage().fromBytes(pickle.data()));
    }
}
