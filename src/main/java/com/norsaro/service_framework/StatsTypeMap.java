/*
 * Builds a new lookup of type descriptions for four stats messages: one notification and three
 * request types with responses. Each entry comes from chained NestedMapBuilder calls, each taking
 * the previous result plus the shared outerMap. The final map of each chain then gets a "cmd"
 * entry built by CmdListHelper.toCmdList from a single command string. The notification entry has
 * a "request" key but no "response" key and sets isNotification to Boolean.TRUE. The three request
 * entries add a "response" key and use FALSE.
 */
package com.norsaro.service_framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StatsTypeMap {
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        // outerMap is filled only through the chain calls that receive it; this method never puts
        // into it directly.
        HashMap<String, Map<String, Object>> outerMap =
        new HashMap<String, Map<String, Object>>();

        // StatsSdpPairEventNotification
        Map sdpPairMap = (Map) TypeMapChainHelper.NestedMapBuilder.putValue(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.newTypeEntry(outerMap,
                Stats.StatsSdpPairEventNotification.class.getName(), Stats.StatsSdpPairEventNotification.class),
                "type",
                "com.norsaro.service_framework.Stats$StatsSdpPairEventNotification", Stats.StatsSdpPairEventNotification.class, outerMap),
                "request",
                "com.norsaro.service_framework.Stats$StatsSdpPairEventNotification", Stats.StatsSdpPairEventNotification.class, outerMap),
                "isNotification",
                Boolean.TRUE, Stats.StatsSdpPairEventNotification.class, outerMap);
        // The notification is tied to this single command string, read at index 0 below.
        Object[] sdpPairCmds = {"cmd.stats.sdp-pair-event"};
        // A fresh list with capacity one is made for each entry, so entries never share a command
        // list.
        ArrayList sdpPairCmdList = new ArrayList<>(1);
        Object sdpPairCmd = sdpPairCmds[0];
        // The command and the list are each passed twice. The returned value is what is stored
        // under "cmd".
        sdpPairMap.put("cmd", CmdListHelper.toCmdList(sdpPairCmd, sdpPairCmdList, sdpPairCmd, sdpPairCmdList));

        // StatsReportReq
        Map reportBaseMap = (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.newTypeEntry(outerMap,
                Stats.StatsReportReq.class.getName(), Stats.StatsReportReq.class),
                "type",
                "com.norsaro.service_framework.Stats$StatsReportReq", Stats.StatsReportReq.class, outerMap),
                "request",
                "com.norsaro.service_framework.Stats$StatsReportReq", Stats.StatsReportReq.class, outerMap),
                "response",
                "com.norsaro.service_framework.Stats$StatsReportRsp", Stats.StatsReportReq.class, outerMap);
        // FALSE is declared after the notification block, which uses Boolean.TRUE inline, and is
        // shared by the three request entries that follow.
        Boolean notNotification = Boolean.FALSE;
        // For this entry isNotification is added in a separate putValue call on the already built
        // chain, while the later two fold it in as their outermost call.
        Map reportMap = (Map) TypeMapChainHelper.NestedMapBuilder.putValue(reportBaseMap,
                "isNotification",
                notNotification, Stats.StatsReportReq.class, outerMap);
        // The report request maps to one command string, handled the same way as the others.
        Object[] reportCmds = {"cmd.stats.report"};
        ArrayList reportCmdList = new ArrayList<>(1);
        Object reportCmd = reportCmds[0];
        reportMap.put("cmd", CmdListHelper.toCmdList(reportCmd, reportCmdList, reportCmd, reportCmdList));

        // StatsSnapshotReq
        Map snapshotMap = (Map) TypeMapChainHelper.NestedMapBuilder.putValue(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.newTypeEntry(outerMap,
                Stats.StatsSnapshotReq.class.getName(), Stats.StatsSnapshotReq.class),
                "type",
                "com.norsaro.service_framework.Stats$StatsSnapshotReq", Stats.StatsSnapshotReq.class, outerMap),
                "request",
                "com.norsaro.service_framework.Stats$StatsSnapshotReq", Stats.StatsSnapshotReq.class, outerMap),
                "response",
                "com.norsaro.service_framework.Stats$StatsSnapshotRsp", Stats.StatsSnapshotReq.class, outerMap),
                "isNotification",
                notNotification, Stats.StatsSnapshotReq.class, outerMap);
        // The snapshot request gets its own single command, wrapped by toCmdList like the others.
        Object[] snapshotCmds = {"cmd.stats.query-snapshot"};
        ArrayList snapshotCmdList = new ArrayList<>(1);
        Object snapshotCmd = snapshotCmds[0];
        snapshotMap.put("cmd", CmdListHelper.toCmdList(snapshotCmd, snapshotCmdList, snapshotCmd, snapshotCmdList));

        // StatsCmdEventsQueryReq
        Map cmdEventsMap = (Map) TypeMapChainHelper.NestedMapBuilder.putValue(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.newTypeEntry(outerMap,
                Stats.StatsCmdEventsQueryReq.class.getName(), Stats.StatsCmdEventsQueryReq.class),
                "type",
                "com.norsaro.service_framework.Stats$StatsCmdEventsQueryReq", Stats.StatsCmdEventsQueryReq.class, outerMap),
                "request",
                "com.norsaro.service_framework.Stats$StatsCmdEventsQueryReq", Stats.StatsCmdEventsQueryReq.class, outerMap),
                "response",
                "com.norsaro.service_framework.Stats$StatsCmdEventsQueryRsp", Stats.StatsCmdEventsQueryReq.class, outerMap),
                "isNotification",
                notNotification, Stats.StatsCmdEventsQueryReq.class, outerMap);
        // The last entry follows the same pattern, with one command read at index 0 and a fresh
        // list.
        Object[] cmdEventsCmds = {"cmd.stats.query-cmd-events"};
        ArrayList cmdEventsCmdList = new ArrayList<>(1);
        Object cmdEventsCmd = cmdEventsCmds[0];
        cmdEventsMap.put("cmd", CmdListHelper.toCmdList(cmdEventsCmd, cmdEventsCmdList, cmdEventsCmd, cmdEventsCmdList));
        // The returned map holds the four entries placed by the newTypeEntry chains.
        return outerMap;
    }
}
