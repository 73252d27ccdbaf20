/*
 * Builds a lookup from two event-service request class names to property maps. The layout matches
 * the other type maps here. A nested chain of NestedMapBuilder calls on the fresh outer map gives,
 * in evaluation order, the nested map, "type", "request", "response" and "isNotification". Its
 * result is kept in entry_ so the following block can put a "cmd" value into it. Both requests are
 * flagged as not notifications. Each entry's command comes from a one-element array, and
 * buildCmdValue receives the same string twice along with one empty list.
 */
package com.norsaro.service_framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * It holds only the static builder and no state.
 */
public class EventServiceTypeMap {
    /**
     * Keys use the binary name, for example
     * "com.norsaro.service_framework.EventService$ReportEventReq".
     */
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        // Being a HashMap, the result does not keep the order of the two entries below.
        Map<String, Map<String, Object>> result_ = new HashMap<>();

        Map entry_ = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                        (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                            result_, EventService.ReportEventReq.class.getName(), EventService.ReportEventReq.class
                        ),
                        "type", "com.norsaro.service_framework.EventService$ReportEventReq", EventService.ReportEventReq.class, result_
                    ),
                    "request", "com.norsaro.service_framework.EventService$ReportEventReq", EventService.ReportEventReq.class, result_
                ), 
                "response", "com.norsaro.service_framework.EventService$ReportEventRsp", EventService.ReportEventReq.class, result_
            ),
            "isNotification", false, EventService.ReportEventReq.class, result_
        );
        {
            // The event-service commands use hyphens inside their names, as in
            // "cmd.event-service.report".
            Object[] cmd_array_ = {
                        "cmd.event-service.report",
                    };
            // The list is created with capacity 1 but nothing is added to it, so its size is 0
            // when passed.
            ArrayList<String> cmd_arg_ = new ArrayList<String>(cmd_array_.length);
            entry_.put("cmd", CmdValueBuilder.buildCmdValue(cmd_array_[0], cmd_arg_, cmd_array_[0], cmd_arg_));
        }
        // entry_ is reassigned to this chain's result. The cmd block below must stay after the
        // chain, or it would write into the ReportEventReq map.
        entry_ = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                        (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                            result_, EventService.ClearMongoReportDataReq.class.getName(), EventService.ClearMongoReportDataReq.class
                        ),
                        "type", "com.norsaro.service_framework.EventService$ClearMongoReportDataReq", EventService.ClearMongoReportDataReq.class, result_
                    ),
                    "request", "com.norsaro.service_framework.EventService$ClearMongoReportDataReq", EventService.ClearMongoReportDataReq.class, result_
                ), 
                "response", "com.norsaro.service_framework.EventService$ClearMongoReportDataRsp", EventService.ClearMongoReportDataReq.class, result_
            ),
            "isNotification", false, EventService.ClearMongoReportDataReq.class, result_
        );
        {
            // The command literal is longer than the class-name words and spells each word with a
            // hyphen.
            Object[] cmd_array_ = {
                        "cmd.event-service.clear-mongo-report-data",
                    };
            ArrayList<String> cmd_arg_ = new ArrayList<String>(cmd_array_.length);
            entry_.put("cmd", CmdValueBuilder.buildCmdValue(cmd_array_[0], cmd_arg_, cmd_array_[0], cmd_arg_));
        }
        

        // A new map is built each time, and callers get it directly rather than a copy.
        return result_;
    }
}
