/*
 * Builds a lookup from two message class names to property maps, using the same nested helper
 * chain and command block as the other type maps in this package. The innermost call receives the
 * fresh outer map and the class's getName() key. Each outer call gets the previous result cast to
 * Map, and the final result stays in entry_ so the block after it can add "cmd". Both entries pass
 * false for isNotification and use a one-element command array with an empty argument list.
 */
package com.norsaro.service_framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * It has no state, only the static builder below.
 */
public class EchoTypeMap {
    /**
     * This builds a fresh outer map on each call. Keys take the form
     * "com.norsaro.service_framework.Echo$TestEchoReq".
     */
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        Map<String, Map<String, Object>> result_ = new HashMap<>();

        Map entry_ = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                        (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                            result_, Echo.TestEchoReq.class.getName(), Echo.TestEchoReq.class
                        ),
                        "type", "com.norsaro.service_framework.Echo$TestEchoReq", Echo.TestEchoReq.class, result_
                    ),
                    "request", "com.norsaro.service_framework.Echo$TestEchoReq", Echo.TestEchoReq.class, result_
                ), 
                "response", "com.norsaro.service_framework.Echo$TestEchoRsp", Echo.TestEchoReq.class, result_
            ),
            "isNotification", false, Echo.TestEchoReq.class, result_
        );
        {
            // Command names in this file sit directly under "cmd." with no service segment, for
            // example "cmd.echo_test".
            Object[] cmd_array_ = {
                        "cmd.echo_test",
                    };
            // The capacity is 1 and the size is 0. The list stays empty before it reaches
            // buildCmdValue.
            ArrayList<String> cmd_arg_ = new ArrayList<String>(cmd_array_.length);
            entry_.put("cmd", CmdValueBuilder.buildCmdValue(cmd_array_[0], cmd_arg_, cmd_array_[0], cmd_arg_));
        }
        // The second entry reassigns entry_, so the cmd block after it writes to the
        // QueryPropertyReq map.
        entry_ = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                        (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                            result_, Echo.QueryPropertyReq.class.getName(), Echo.QueryPropertyReq.class
                        ),
                        "type", "com.norsaro.service_framework.Echo$QueryPropertyReq", Echo.QueryPropertyReq.class, result_
                    ),
                    "request", "com.norsaro.service_framework.Echo$QueryPropertyReq", Echo.QueryPropertyReq.class, result_
                ), 
                "response", "com.norsaro.service_framework.Echo$QueryPropertyRsp", Echo.QueryPropertyReq.class, result_
            ),
            "isNotification", false, Echo.QueryPropertyReq.class, result_
        );
        {
            Object[] cmd_array_ = {
                        "cmd.query_property",
                    };
            ArrayList<String> cmd_arg_ = new ArrayList<String>(cmd_array_.length);
            entry_.put("cmd", CmdValueBuilder.buildCmdValue(cmd_array_[0], cmd_arg_, cmd_array_[0], cmd_arg_));
        }
        

        // A new HashMap is returned on each call, so a change a caller makes is not seen by the
        // next call.
        return result_;
    }
}
