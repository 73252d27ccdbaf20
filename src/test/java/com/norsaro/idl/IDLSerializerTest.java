/*
 * Checks the JSON text used with the native client. The checks cover a MessageItemPOD round trip,
 * vectors and maps written as len plus items, and Base64 decoding of byte strings.
 */
package com.norsaro.idl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norsaro.MessageItemPOD;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The JSON text that crosses to and from the native client. */
public class IDLSerializerTest {

    @Test
    public void messageItemRoundTripsThroughJson() {
        MessageItemPOD item = new MessageItemPOD();
        item.needReply = true;
        item.timeoutValue = 15000;
        item.cmd = "request.cmd.signaling.join_live";
        item.requestData = new byte[] {0, 1, (byte) 0xfe, (byte) 0xff};
        item.tag = "live";

        String json = MessageItemPOD.IDLSerialize_MessageItemPOD(item);
        // The four request bytes are written as padded standard Base64.
        assertEquals("AAH+/w==", IDLSerializer.IDLDeserialize_json(json).get("requestData"));

        // Gson reads every number as a double; the fields take them back as ints
        MessageItemPOD back = MessageItemPOD.IDLDeserialize_MessageItemPOD(json);
        assertEquals(true, back.needReply);
        assertEquals(15000, back.timeoutValue);
        assertEquals(item.cmd, back.cmd);
        assertArrayEquals(item.requestData, back.requestData);
        assertEquals("live", back.tag);
        // finalize was never set, so it comes back false.
        assertFalse(back.finalize);
    }

    @Test
    public void containersKeepLenAndItems() {
        String vector = IDLSerializer.IDLSerialize_vector(Arrays.asList(5, 7), IDLSerializer.FromValueToJson_int);
        List<Integer> ints = IDLSerializer.IDLDeserialize_vector(vector, IDLSerializer::FromJsonToValue_int);
        assertEquals(Arrays.asList(5, 7), ints);
        // len wins over the items present
        assertEquals(Arrays.asList(5), IDLSerializer.IDLDeserialize_vector(vector.replace("\"len\":2", "\"len\":1"), IDLSerializer::FromJsonToValue_int));

        Map<String, String> map = new HashMap<>();
        map.put("sn", "cam-1");
        // The embedded quote checks that string values are escaped and read back intact.
        map.put("token", "t\"q");
        String json = IDLSerializer.IDLSerialize_map(map, IDLSerializer.FromValueToJson_string, IDLSerializer.FromValueToJson_stdstring);
        assertEquals(map, IDLSerializer.IDLDeserialize_map(json, IDLSerializer::FromJsonToValue_string, IDLSerializer::FromJsonToValue_stdstring));
    }

    @Test
    public void bytesDecodeFromStandardOrUrlSafeBase64() {
        // URL-safe Base64 without padding and standard Base64 with padding give the same two
        // bytes.
        assertArrayEquals(new byte[] {(byte) 0xfb, (byte) 0xff}, IDLSerializer.JsonString2Uint8List("-_8"));
        assertArrayEquals(new byte[] {(byte) 0xfb, (byte) 0xff}, IDLSerializer.JsonString2Uint8List("+/8="));
        // null decodes to an empty array rather than null.
        assertArrayEquals(new byte[0], IDLSerializer.JsonString2Uint8List(null));
    }
}
