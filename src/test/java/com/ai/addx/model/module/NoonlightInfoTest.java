/*
 * Checks NoonlightInfoKt. status picks the first entry in the response's alarm list whose homeId
 * matches. toNoonlightStatus maps the server's status text to a NoonlightAlarmStatus and falls
 * back to NORMAL for anything it does not know.
 */
package com.ai.addx.model.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

/**
 * The active Noonlight alarm of the current home, read from the alarm list.
 */
public class NoonlightInfoTest {

    @Test
    public void statusOfTheCurrentHomeIsTheFirstMatch() {
        NoonlightActiveAlarmResponse response = JSON.parseObject("{\"result\":0,\"data\":["
                + "{\"homeId\":1,\"status\":\"CLOSED\"},{\"homeId\":2,\"status\":\"ACTIVE\"},"
                + "{\"homeId\":2,\"status\":\"CANCELED\"}]}", NoonlightActiveAlarmResponse.class);

        // Home 2 has ACTIVE and then CANCELED, so the first match, ACTIVE, is taken, and it maps
        // to CALLING.
        NoonlightStatus status = NoonlightInfoKt.status(response, 2);
        assertEquals(NoonlightAlarmStatus.CALLING, NoonlightInfoKt.toNoonlightStatus(status.getStatus()));
        // No entry exists for home 3, and a response with no data list also gives null instead of
        // throwing.
        assertNull(NoonlightInfoKt.status(response, 3));
        assertNull(NoonlightInfoKt.status(new NoonlightActiveAlarmResponse(), 2));
    }

    @Test
    public void unknownOrMissingStatusReadsAsNormal() {
        // The enum name CALLING is not itself accepted as server text, so it maps to NORMAL.
        assertEquals(NoonlightAlarmStatus.NORMAL, NoonlightInfoKt.toNoonlightStatus("CALLING"));
        assertEquals(NoonlightAlarmStatus.NORMAL, NoonlightInfoKt.toNoonlightStatus(null));
        // The server text PSAP_CONTACTED maps to a differently named constant, PSAP_CONNECTED.
        assertEquals(NoonlightAlarmStatus.PSAP_CONNECTED, NoonlightInfoKt.toNoonlightStatus("PSAP_CONTACTED"));
    }
}
