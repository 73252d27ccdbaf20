/*
 * Builds, on each call, a lookup table from the binary name of each MediaSignaling request class
 * to a map that describes that message. Each map gets the request's own name under "type" and
 * "request", the matching Rsp class name under "response", a shared false flag under
 * "isNotification", and a command string under "cmd". Every entry is built the same way and in the
 * same order. TypeMapChainHelper.NestedMapBuilder is called with result and the class name to open
 * the entry. The chained put calls then pass the latest returned map along through val. Finally
 * "cmd" is written with a direct put. No state is kept between calls, so each caller gets its own
 * HashMap.
 */
package com.norsaro.service_framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MediaSignalingTypeMap {
    /**
     * Returns a new HashMap with eight entries, one per request class listed below. Each key is a
     * distinct class name. Each cast to Map<String, Object> is unchecked, so a helper returning a
     * non-map would fail with ClassCastException at that assignment.
     */
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        Map<String, Map<String, Object>> result = new HashMap<>();
        Map<String, Object> val;
        // One FALSE value is shared by all eight entries, because every MediaSignaling message
        // here is a request with a response rather than a notification.
        Boolean isNotification = Boolean.FALSE;
        // cmdList and cmd are scratch variables reassigned for each entry. Nothing from one entry
        // is read by the next.
        ArrayList<Object> cmdList;
        Object cmd;
        // Class.getName() on a nested class gives the binary name with '$', for example
        // com.norsaro.service_framework.MediaSignaling$WakeUpReq. That is exactly the string stored
        // under "type" and "request" on the next lines, so keep the key and those literals in step
        // when renaming a class.
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, MediaSignaling.WakeUpReq.class.getName(), MediaSignaling.WakeUpReq.class);
        // "type" and "request" hold the same string, the class's own binary name, so a reader can
        // find the request type under either key.
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "type", "com.norsaro.service_framework.MediaSignaling$WakeUpReq", MediaSignaling.WakeUpReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "request", "com.norsaro.service_framework.MediaSignaling$WakeUpReq", MediaSignaling.WakeUpReq.class, result);
        // The value names the Rsp sibling class, for example MediaSignaling$WakeUpRsp. The class
        // argument stays WakeUpReq because it identifies the entry being filled, not the response
        // type.
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "response", "com.norsaro.service_framework.MediaSignaling$WakeUpRsp", MediaSignaling.WakeUpReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(val, "isNotification", isNotification, MediaSignaling.WakeUpReq.class, result);
        // A new list with capacity 1 is made for every entry, so no two entries are ever handed
        // the same list object. Each entry adds a single command.
        cmdList = new ArrayList<>(1);
        cmd = "cmd.signaling.wake_up";
        // "cmd" goes in with a plain put on val after the chain. val must therefore be the inner
        // map returned by the last builder call, or the command lands in the wrong map.
        val.put("cmd", ListHelper.appendAndGet(cmd, cmdList, cmd, cmdList));
        
        // Same five keys as the previous entry. Only the class, the Rsp name and the command
        // literal change.
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, MediaSignaling.TransmitReq.class.getName(), MediaSignaling.TransmitReq.class);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "type", "com.norsaro.service_framework.MediaSignaling$TransmitReq", MediaSignaling.TransmitReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "request", "com.norsaro.service_framework.MediaSignaling$TransmitReq", MediaSignaling.TransmitReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "response", "com.norsaro.service_framework.MediaSignaling$TransmitRsp", MediaSignaling.TransmitReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(val, "isNotification", isNotification, MediaSignaling.TransmitReq.class, result);
        cmdList = new ArrayList<>(1);
        cmd = "cmd.signaling.transmit";
        val.put("cmd", ListHelper.appendAndGet(cmd, cmdList, cmd, cmdList));
        
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, MediaSignaling.JoinLiveReq.class.getName(), MediaSignaling.JoinLiveReq.class);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "type", "com.norsaro.service_framework.MediaSignaling$JoinLiveReq", MediaSignaling.JoinLiveReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "request", "com.norsaro.service_framework.MediaSignaling$JoinLiveReq", MediaSignaling.JoinLiveReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "response", "com.norsaro.service_framework.MediaSignaling$JoinLiveRsp", MediaSignaling.JoinLiveReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(val, "isNotification", isNotification, MediaSignaling.JoinLiveReq.class, result);
        cmdList = new ArrayList<>(1);
        // Command literals are written by hand rather than derived from the class name.
        // JoinLiveReq maps to "cmd.signaling.join_live", so renaming a class leaves its command
        // string unchanged.
        cmd = "cmd.signaling.join_live";
        val.put("cmd", ListHelper.appendAndGet(cmd, cmdList, cmd, cmdList));
        
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, MediaSignaling.DeviceStatusReq.class.getName(), MediaSignaling.DeviceStatusReq.class);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "type", "com.norsaro.service_framework.MediaSignaling$DeviceStatusReq", MediaSignaling.DeviceStatusReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "request", "com.norsaro.service_framework.MediaSignaling$DeviceStatusReq", MediaSignaling.DeviceStatusReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "response", "com.norsaro.service_framework.MediaSignaling$DeviceStatusRsp", MediaSignaling.DeviceStatusReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(val, "isNotification", isNotification, MediaSignaling.DeviceStatusReq.class, result);
        cmdList = new ArrayList<>(1);
        cmd = "cmd.signaling.device_status";
        val.put("cmd", ListHelper.appendAndGet(cmd, cmdList, cmd, cmdList));
        
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, MediaSignaling.ReportEventReq.class.getName(), MediaSignaling.ReportEventReq.class);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "type", "com.norsaro.service_framework.MediaSignaling$ReportEventReq", MediaSignaling.ReportEventReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "request", "com.norsaro.service_framework.MediaSignaling$ReportEventReq", MediaSignaling.ReportEventReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "response", "com.norsaro.service_framework.MediaSignaling$ReportEventRsp", MediaSignaling.ReportEventReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(val, "isNotification", isNotification, MediaSignaling.ReportEventReq.class, result);
        cmdList = new ArrayList<>(1);
        cmd = "cmd.signaling.report_event";
        val.put("cmd", ListHelper.appendAndGet(cmd, cmdList, cmd, cmdList));
        
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, MediaSignaling.SignalingSessionFailedReq.class.getName(), MediaSignaling.SignalingSessionFailedReq.class);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "type", "com.norsaro.service_framework.MediaSignaling$SignalingSessionFailedReq", MediaSignaling.SignalingSessionFailedReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "request", "com.norsaro.service_framework.MediaSignaling$SignalingSessionFailedReq", MediaSignaling.SignalingSessionFailedReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "response", "com.norsaro.service_framework.MediaSignaling$SignalingSessionFailedRsp", MediaSignaling.SignalingSessionFailedReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(val, "isNotification", isNotification, MediaSignaling.SignalingSessionFailedReq.class, result);
        cmdList = new ArrayList<>(1);
        // The command drops the "signaling" prefix and the Req suffix of the class name.
        // SignalingSessionFailedReq becomes "cmd.signaling.session_failed", not a direct
        // snake_case copy of the class name.
        cmd = "cmd.signaling.session_failed";
        val.put("cmd", ListHelper.appendAndGet(cmd, cmdList, cmd, cmdList));
        
        // Entry keys, "type" and "request" all come from the same class. Adding a class means
        // repeating all five steps with its Req name, its Rsp name and a new command literal.
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, MediaSignaling.CmdAckReq.class.getName(), MediaSignaling.CmdAckReq.class);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "type", "com.norsaro.service_framework.MediaSignaling$CmdAckReq", MediaSignaling.CmdAckReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "request", "com.norsaro.service_framework.MediaSignaling$CmdAckReq", MediaSignaling.CmdAckReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "response", "com.norsaro.service_framework.MediaSignaling$CmdAckRsp", MediaSignaling.CmdAckReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(val, "isNotification", isNotification, MediaSignaling.CmdAckReq.class, result);
        cmdList = new ArrayList<>(1);
        cmd = "cmd.signaling.cmd_ack";
        val.put("cmd", ListHelper.appendAndGet(cmd, cmdList, cmd, cmdList));
        
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, MediaSignaling.RetainedMsgAckReq.class.getName(), MediaSignaling.RetainedMsgAckReq.class);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "type", "com.norsaro.service_framework.MediaSignaling$RetainedMsgAckReq", MediaSignaling.RetainedMsgAckReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "request", "com.norsaro.service_framework.MediaSignaling$RetainedMsgAckReq", MediaSignaling.RetainedMsgAckReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "response", "com.norsaro.service_framework.MediaSignaling$RetainedMsgAckRsp", MediaSignaling.RetainedMsgAckReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(val, "isNotification", isNotification, MediaSignaling.RetainedMsgAckReq.class, result);
        cmdList = new ArrayList<>(1);
        cmd = "cmd.signaling.retained_msg_ack";
        val.put("cmd", ListHelper.appendAndGet(cmd, cmdList, cmd, cmdList));
        
        // Holds eight entries: WakeUp, Transmit, JoinLive, DeviceStatus, ReportEvent,
        // SignalingSessionFailed, CmdAck and RetainedMsgAck.
        return result;
    }
}
