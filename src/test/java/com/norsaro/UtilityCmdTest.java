/*
 * Checks that command strings resolve to protobuf classes and back through the type maps. The
 * prefix of a command picks whether the request class or the response class is used. An unknown
 * command gives null without an alarm. A class that is named but missing, or bytes that fail to
 * parse, give null and raise an alarm. A final sweep loads every class the maps name.
 */
package com.norsaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.GeneratedMessageV3;
import com.norsaro.service_framework.MediaSignaling;
import com.norsaro.service_framework.ProtoTypeMap;
import com.norsaro.service_framework.Push;
import com.norsaro.service_framework.ServiceDefine;
import com.norsaro.service_framework.Stats;

import org.junit.After;
import org.junit.Test;
import org.minotec.Alarm;
import org.minotec.IAlarm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Command string to message class and back, through the type maps. */
public class UtilityCmdTest {

    /**
     * Removes the recording alarm that unknownCommandsAndMissingClassesGiveNull installs, so it
     * does not outlive the test.
     */
    @After
    public void removeAlarm() {
        Alarm.install(null);
    }

    /**
     * Built fresh on each call; protobuf compares by value, so equality against a parsed message
     * holds.
     */
    private static MediaSignaling.TransmitReq iceTransmit() {
        return MediaSignaling.TransmitReq.newBuilder()
                .setCtx(MediaSignaling.SignalingContext.newBuilder().setSessionId("s1").setSenderClientId("cam-1"))
                .setMessageType(MediaSignaling.SignalingMessageType.MSG_TYPE_ICE_CANDIDATE)
                .setIceCandidate(MediaSignaling.IceCandidatePayload.newBuilder().setSdpMid("0").setSdpMlineIndex(1).setCandidate("candidate:1"))
                .build();
    }

    @Test
    public void requestAndResponsePrefixesPickTheEntrysClasses() {
        byte[] wire = iceTransmit().toByteArray();

        GeneratedMessageV3 request = Utility.RequestFromCmd("request.cmd.signaling.transmit", wire);
        assertEquals(iceTransmit(), request);

        // request. and notification. decode as the request class, anything else as the response
        assertTrue(Utility.ProtoMessageFromCmd("notification.cmd.signaling.transmit", wire) instanceof MediaSignaling.TransmitReq);
        // Empty bytes parse to the response class's default instance, not null.
        assertTrue(Utility.ProtoMessageFromCmd("response.cmd.signaling.transmit", new byte[0]) instanceof MediaSignaling.TransmitRsp);
        // A command with no prefix also decodes as the response class.
        assertTrue(Utility.ProtoMessageFromCmd("cmd.signaling.join_live", new byte[0]) instanceof MediaSignaling.JoinLiveRsp);
        assertTrue(Utility.ResponseFromCmd("pushgateway.cmd.send_push", new byte[0]) instanceof Push.PushRsp);
    }

    @Test
    public void adrMessageCarriesItsPayloadIntoTheCommandsMessage() throws Exception {
        ADRMessage message = ADRMessage.newRequest("tasklet");
        // toRequestCmd adds the request. prefix, so ADRMessageToProto decodes the payload as
        // TransmitReq.
        message.setCmd(Utility.toRequestCmd("cmd.signaling.transmit"));
        message.setPayload(iceTransmit().toByteArray());

        ADRMessage received = new ADRMessage();
        assertTrue(received.fromBytes(message.toBytes()));
        MediaSignaling.TransmitReq req = (MediaSignaling.TransmitReq) Utility.ADRMessageToProto(received);
        assertEquals("candidate:1", req.getIceCandidate().getCandidate());
        assertEquals("cam-1", req.getCtx().getSenderClientId());
    }

    @Test
    public void messageClassGivesItsFirstCommand() {
        assertEquals("cmd.signaling.transmit", Utility.CmdFromMessage(iceTransmit()));
        assertEquals("pushgateway.cmd.send_push", Utility.CmdFromMessage(Push.PushReq.getDefaultInstance()));
        // Each message class maps back to the first command in its entry's cmd list.
        assertEquals(Constants.LOGIN_CMD, Utility.CmdFromMessage(ServiceDefine.LoginReq.getDefaultInstance()));
        assertEquals(Constants.HANDSHAKE_SESSION_INIT, Utility.CmdFromMessage(ServiceDefine.HandShakeReq.getDefaultInstance()));
        assertEquals("cmd.app.toaster-show-tip", Utility.CmdFromMessage(ServiceDefine.ShowToastNotification.getDefaultInstance()));
    }

    @Test
    public void unknownCommandsAndMissingClassesGiveNull() {
        List<String> alarms = new ArrayList<>();
        // Records both kinds of alarm so the test can count them.
        Alarm.install(new IAlarm() {
            @Override public void alarm(String message) { alarms.add(message); }
            @Override public void mustAlarm(String message) { alarms.add(message); }
        });

        assertNull(Utility.RequestFromCmd("request.cmd.no-such-command", new byte[0]));
        // A command with no entry gives null without raising an alarm.
        assertTrue(alarms.isEmpty());

        // a notification entry names no response class
        assertNull(Utility.ResponseFromCmd("cmd.stats.sdp-pair-event", new byte[0]));
        // A notification entry has only a type class, which the request side decodes.
        assertTrue(Utility.RequestFromCmd("cmd.stats.sdp-pair-event", new byte[0]) instanceof Stats.StatsSdpPairEventNotification);

        // the L5 entries name their classes "L5$...", which no class answers to
        assertNull(Utility.RequestFromCmd("request.dns.batch_get_route", new byte[0]));
        // The missing class raises exactly one alarm, which names it.
        assertEquals(1, alarms.size());
        assertTrue(alarms.get(0).contains("com.norsaro.service_framework.L5$GetDNSBatchReq"));

        // bytes that are not the message
        assertNull(Utility.RequestFromCmd("cmd.signaling.transmit", new byte[] {(byte) 0xff}));
        // A parse failure raises its own alarm, the second one in this test.
        assertEquals(2, alarms.size());
    }

    @Test
    public void everyNamedClassBesidesL5IsAProtobufMessage() throws Exception {
        // Each entry is keyed by type name and holds type, request and response class names and
        // isNotification.
        Map<String, Map<String, Object>> types = ProtoTypeMap.GetTypeNameToTypeMap();
        assertTrue(types.size() > 240);
        int checked = 0;
        for (Map.Entry<String, Map<String, Object>> entry : types.entrySet()) {
            for (String key : new String[] {"type", "request", "response"}) {
                String name = (String) entry.getValue().get(key);
                if (name == null || name.startsWith("com.norsaro.service_framework.L5$")) {
                    continue;
                }
                // Class.forName throws for a named class that does not exist, which fails the
                // test.
                assertTrue(name, GeneratedMessageV3.class.isAssignableFrom(Class.forName(name)));
                checked++;
            }
            assertFalse(entry.getKey(), entry.getValue().get("isNotification") == null);
        }
        assertTrue(checked > 600);
        // cmd is always a list because one class can serve several commands.
        for (Map<String, Object> entry : ProtoTypeMap.GetCmdToTypeMap().values()) {
            assertTrue(entry.get("cmd") instanceof List);
        }
    }
}
