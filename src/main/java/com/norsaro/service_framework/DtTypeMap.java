/*
 * Builds a table that maps message class names to small property maps, one per request type, for
 * fourteen request/response pairs. Each entry comes from one nested chain of
 * TypeMapChainHelper.NestedMapBuilder calls. The innermost call gets the outer map and the class's
 * getName() key, and each call's result, cast to Map, becomes the first argument of the call
 * around it. The map from the outermost call is kept in entry_, so the block right after it can
 * add a "cmd" value to that same map. Each chain and its cmd block form a pair that must stay
 * together and in that order.
 */
package com.norsaro.service_framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * It holds no fields and only the static builder below, so callers use it without creating an
 * instance.
 */
public class DtTypeMap {
    /**
     * Each call builds the outer map anew, and nothing is cached. Lookups must use the
     * Class.getName() form, such as "com.norsaro.service_framework.Dt$GetByPrefixReq" with '$', not
     * "Dt.GetByPrefixReq".
     */
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        // This is a plain HashMap, so iterating the result does not follow the order of the blocks
        // below. Callers must look up by key and not depend on position.
        Map<String, Map<String, Object>> result_ = new HashMap<>();

        // Java evaluates the innermost call first. So putNestedMapByClass on result_ runs first,
        // then the "type", "request", "response" and "isNotification" puts, in that order. The
        // outer key comes from getName(), but the three class-name strings are literals. If a
        // class is renamed, the key follows it and the literals do not. Each raw (Map) cast is
        // checked only at run time, and a helper result that is not a Map would throw
        // ClassCastException at that point.
        Map entry_ = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                        (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                            result_, Dt.GetByPrefixReq.class.getName(), Dt.GetByPrefixReq.class
                        ),
                        "type", "com.norsaro.service_framework.Dt$GetByPrefixReq", Dt.GetByPrefixReq.class, result_
                    ),
                    "request", "com.norsaro.service_framework.Dt$GetByPrefixReq", Dt.GetByPrefixReq.class, result_
                ), 
                "response", "com.norsaro.service_framework.Dt$GetByPrefixRsp", Dt.GetByPrefixReq.class, result_
            ),
            "isNotification", false, Dt.GetByPrefixReq.class, result_
        );
        {
            // This is a one-element array holding the command string. Element 0 is read twice
            // below, once for each string parameter of buildCmdValue. Adding a second element
            // would change cmd_array_.length but nothing here reads it.
            Object[] cmd_array_ = {
                        "cmd.dt.batch_get_by_prefix",
                    };
            // The capacity is cmd_array_.length, so 1, but the size is 0. No code here adds to the
            // list, so buildCmdValue receives an empty argument list.
            ArrayList<String> cmd_arg_ = new ArrayList<String>(cmd_array_.length);
            // The put must come after the chain above, because entry_ only then refers to this
            // entry's map. Because entry_ has the raw Map type, the built value is stored without
            // a cast. The same string and the same list object fill both pairs of parameters.
            entry_.put("cmd", CmdValueBuilder.buildCmdValue(cmd_array_[0], cmd_arg_, cmd_array_[0], cmd_arg_));
        }
        
        // entry_ is reassigned here, not redeclared. Each following cmd block writes to the map
        // returned by the chain just before it, never to an earlier one.
        entry_ = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                        (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                            result_, Dt.GetByRegexReq.class.getName(), Dt.GetByRegexReq.class
                        ),
                        "type", "com.norsaro.service_framework.Dt$GetByRegexReq", Dt.GetByRegexReq.class, result_
                    ),
                    "request", "com.norsaro.service_framework.Dt$GetByRegexReq", Dt.GetByRegexReq.class, result_
                ), 
                "response", "com.norsaro.service_framework.Dt$GetByRegexRsp", Dt.GetByRegexReq.class, result_
            ),
            "isNotification", false, Dt.GetByRegexReq.class, result_
        );
        {
            // Command strings are not derived from class names. GetByRegexReq gets
            // "cmd.dt.get_by_regex", while the first block gives GetByPrefixReq a "batch_"
            // command. Each literal must be checked on its own when entries are edited.
            Object[] cmd_array_ = {
                        "cmd.dt.get_by_regex",
                    };
            ArrayList<String> cmd_arg_ = new ArrayList<String>(cmd_array_.length);
            entry_.put("cmd", CmdValueBuilder.buildCmdValue(cmd_array_[0], cmd_arg_, cmd_array_[0], cmd_arg_));
        }
        // In every chain in this file, the "response" literal differs from the "request" literal
        // only in its trailing Req becoming Rsp. For example, "Dt$GetByFullPathReq" becomes
        // "Dt$GetByFullPathRsp".
        entry_ = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                        (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                            result_, Dt.GetByFullPathReq.class.getName(), Dt.GetByFullPathReq.class
                        ),
                        "type", "com.norsaro.service_framework.Dt$GetByFullPathReq", Dt.GetByFullPathReq.class, result_
                    ),
                    "request", "com.norsaro.service_framework.Dt$GetByFullPathReq", Dt.GetByFullPathReq.class, result_
                ), 
                "response", "com.norsaro.service_framework.Dt$GetByFullPathRsp", Dt.GetByFullPathReq.class, result_
            ),
            "isNotification", false, Dt.GetByFullPathReq.class, result_
        );
        {
            Object[] cmd_array_ = {
                        "cmd.dt.get_by_full_path",
                    };
            ArrayList<String> cmd_arg_ = new ArrayList<String>(cmd_array_.length);
            entry_.put("cmd", CmdValueBuilder.buildCmdValue(cmd_array_[0], cmd_arg_, cmd_array_[0], cmd_arg_));
        }
        // As in every chain, only the first argument nests. The key string, value, class and
        // result_ arguments of each call are evaluated left to right after the inner call returns.
        entry_ = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                        (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                            result_, Dt.QueryByPrefixCursorReq.class.getName(), Dt.QueryByPrefixCursorReq.class
                        ),
                        "type", "com.norsaro.service_framework.Dt$QueryByPrefixCursorReq", Dt.QueryByPrefixCursorReq.class, result_
                    ),
                    "request", "com.norsaro.service_framework.Dt$QueryByPrefixCursorReq", Dt.QueryByPrefixCursorReq.class, result_
                ), 
                "response", "com.norsaro.service_framework.Dt$QueryByPrefixCursorRsp", Dt.QueryByPrefixCursorReq.class, result_
            ),
            "isNotification", false, Dt.QueryByPrefixCursorReq.class, result_
        );
        {
            // The cursor query uses its own command name, "cmd.dt.query_by_prefix_cursor". It does
            // not share the "batch_" wording of the prefix entry at the top.
            Object[] cmd_array_ = {
                        "cmd.dt.query_by_prefix_cursor",
                    };
            ArrayList<String> cmd_arg_ = new ArrayList<String>(cmd_array_.length);
            entry_.put("cmd", CmdValueBuilder.buildCmdValue(cmd_array_[0], cmd_arg_, cmd_array_[0], cmd_arg_));
        }
        // This is the first of two data-item entries. Their commands, add_data_item and
        // remove_data_item, sit directly under "cmd.dt.".
        entry_ = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                        (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                            result_, Dt.AddDataItemReq.class.getName(), Dt.AddDataItemReq.class
                        ),
                        "type", "com.norsaro.service_framework.Dt$AddDataItemReq", Dt.AddDataItemReq.class, result_
                    ),
                    "request", "com.norsaro.service_framework.Dt$AddDataItemReq", Dt.AddDataItemReq.class, result_
                ), 
                "response", "com.norsaro.service_framework.Dt$AddDataItemRsp", Dt.AddDataItemReq.class, result_
            ),
            "isNotification", false, Dt.AddDataItemReq.class, result_
        );
        {
            Object[] cmd_array_ = {
                        "cmd.dt.add_data_item",
                    };
            ArrayList<String> cmd_arg_ = new ArrayList<String>(cmd_array_.length);
            entry_.put("cmd", CmdValueBuilder.buildCmdValue(cmd_array_[0], cmd_arg_, cmd_array_[0], cmd_arg_));
        }
        // The remove entry keeps the same four puts and the false notification flag as the add
        // entry. Only the class and the command differ.
        entry_ = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                        (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                            result_, Dt.RemoveDataItemReq.class.getName(), Dt.RemoveDataItemReq.class
                        ),
                        "type", "com.norsaro.service_framework.Dt$RemoveDataItemReq", Dt.RemoveDataItemReq.class, result_
                    ),
                    "request", "com.norsaro.service_framework.Dt$RemoveDataItemReq", Dt.RemoveDataItemReq.class, result_
                ), 
                "response", "com.norsaro.service_framework.Dt$RemoveDataItemRsp", Dt.RemoveDataItemReq.class, result_
            ),
            "isNotification", false, Dt.RemoveDataItemReq.class, result_
        );
        {
            Object[] cmd_array_ = {
                        "cmd.dt.remove_data_item",
                    };
            ArrayList<String> cmd_arg_ = new ArrayList<String>(cmd_array_.length);
            entry_.put("cmd", CmdValueBuilder.buildCmdValue(cmd_array_[0], cmd_arg_, cmd_array_[0], cmd_arg_));
        }
        // Both data-grid value entries have commands under "cmd.dt.internal.", one dotted segment
        // deeper than the other commands in this file.
        entry_ = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                        (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                            result_, Dt.UpdateDataGridValueReq.class.getName(), Dt.UpdateDataGridValueReq.class
                        ),
                        "type", "com.norsaro.service_framework.Dt$UpdateDataGridValueReq", Dt.UpdateDataGridValueReq.class, result_
                    ),
                    "request", "com.norsaro.service_framework.Dt$UpdateDataGridValueReq", Dt.UpdateDataGridValueReq.class, result_
                ), 
                "response", "com.norsaro.service_framework.Dt$UpdateDataGridValueRsp", Dt.UpdateDataGridValueReq.class, result_
            ),
            "isNotification", false, Dt.UpdateDataGridValueReq.class, result_
        );
        {
            // Here the command literal has four dot-separated parts: cmd, dt, internal and
            // update_data_grid_value.
            Object[] cmd_array_ = {
                        "cmd.dt.internal.update_data_grid_value",
                    };
            ArrayList<String> cmd_arg_ = new ArrayList<String>(cmd_array_.length);
            entry_.put("cmd", CmdValueBuilder.buildCmdValue(cmd_array_[0], cmd_arg_, cmd_array_[0], cmd_arg_));
        }
        // This is the removal counterpart of the data-grid update above, built with the same chain
        // shape. Its command is also under "cmd.dt.internal.".
        entry_ = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                        (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                            result_, Dt.RemoveDataGridValueReq.class.getName(), Dt.RemoveDataGridValueReq.class
                        ),
                        "type", "com.norsaro.service_framework.Dt$RemoveDataGridValueReq", Dt.RemoveDataGridValueReq.class, result_
                    ),
                    "request", "com.norsaro.service_framework.Dt$RemoveDataGridValueReq", Dt.RemoveDataGridValueReq.class, result_
                ), 
                "response", "com.norsaro.service_framework.Dt$RemoveDataGridValueRsp", Dt.RemoveDataGridValueReq.class, result_
            ),
            "isNotification", false, Dt.RemoveDataGridValueReq.class, result_
        );
        {
            Object[] cmd_array_ = {
                        "cmd.dt.internal.remove_data_grid_value",
                    };
            ArrayList<String> cmd_arg_ = new ArrayList<String>(cmd_array_.length);
            entry_.put("cmd", CmdValueBuilder.buildCmdValue(cmd_array_[0], cmd_arg_, cmd_array_[0], cmd_arg_));
        }
        // The topology request gets its own response class, GetHashDataSetTopologyRsp. Like every
        // other entry here, it is flagged as not a notification.
        entry_ = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                        (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                            result_, Dt.GetHashDataSetTopologyReq.class.getName(), Dt.GetHashDataSetTopologyReq.class
                        ),
                        "type", "com.norsaro.service_framework.Dt$GetHashDataSetTopologyReq", Dt.GetHashDataSetTopologyReq.class, result_
                    ),
                    "request", "com.norsaro.service_framework.Dt$GetHashDataSetTopologyReq", Dt.GetHashDataSetTopologyReq.class, result_
                ), 
                "response", "com.norsaro.service_framework.Dt$GetHashDataSetTopologyRsp", Dt.GetHashDataSetTopologyReq.class, result_
            ),
            "isNotification", false, Dt.GetHashDataSetTopologyReq.class, result_
        );
        {
            Object[] cmd_array_ = {
                        "cmd.dt.get_hash_data_set_topology",
                    };
            ArrayList<String> cmd_arg_ = new ArrayList<String>(cmd_array_.length);
            entry_.put("cmd", CmdValueBuilder.buildCmdValue(cmd_array_[0], cmd_arg_, cmd_array_[0], cmd_arg_));
        }
        // This starts three sharding-pin entries: pin to a node, unpin, and read the pin. Each has
        // its own request, response and command literal.
        entry_ = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                        (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                            result_, Dt.PinShardingToNodeReq.class.getName(), Dt.PinShardingToNodeReq.class
                        ),
                        "type", "com.norsaro.service_framework.Dt$PinShardingToNodeReq", Dt.PinShardingToNodeReq.class, result_
                    ),
                    "request", "com.norsaro.service_framework.Dt$PinShardingToNodeReq", Dt.PinShardingToNodeReq.class, result_
                ), 
                "response", "com.norsaro.service_framework.Dt$PinShardingToNodeRsp", Dt.PinShardingToNodeReq.class, result_
            ),
            "isNotification", false, Dt.PinShardingToNodeReq.class, result_
        );
        {
            Object[] cmd_array_ = {
                        "cmd.dt.pin_sharding_to_node",
                    };
            ArrayList<String> cmd_arg_ = new ArrayList<String>(cmd_array_.length);
            entry_.put("cmd", CmdValueBuilder.buildCmdValue(cmd_array_[0], cmd_arg_, cmd_array_[0], cmd_arg_));
        }
        // The unpin entry names UnpinShardingRsp as its response. Its command,
        // "cmd.dt.unpin_sharding", leaves out the node wording of the pin command above.
        entry_ = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                        (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                            result_, Dt.UnpinShardingReq.class.getName(), Dt.UnpinShardingReq.class
                        ),
                        "type", "com.norsaro.service_framework.Dt$UnpinShardingReq", Dt.UnpinShardingReq.class, result_
                    ),
                    "request", "com.norsaro.service_framework.Dt$UnpinShardingReq", Dt.UnpinShardingReq.class, result_
                ), 
                "response", "com.norsaro.service_framework.Dt$UnpinShardingRsp", Dt.UnpinShardingReq.class, result_
            ),
            "isNotification", false, Dt.UnpinShardingReq.class, result_
        );
        {
            Object[] cmd_array_ = {
                        "cmd.dt.unpin_sharding",
                    };
            ArrayList<String> cmd_arg_ = new ArrayList<String>(cmd_array_.length);
            entry_.put("cmd", CmdValueBuilder.buildCmdValue(cmd_array_[0], cmd_arg_, cmd_array_[0], cmd_arg_));
        }
        // The read-pin entry's command order, get_sharding_pin, matches the class name
        // GetShardingPinReq word for word.
        entry_ = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                        (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                            result_, Dt.GetShardingPinReq.class.getName(), Dt.GetShardingPinReq.class
                        ),
                        "type", "com.norsaro.service_framework.Dt$GetShardingPinReq", Dt.GetShardingPinReq.class, result_
                    ),
                    "request", "com.norsaro.service_framework.Dt$GetShardingPinReq", Dt.GetShardingPinReq.class, result_
                ), 
                "response", "com.norsaro.service_framework.Dt$GetShardingPinRsp", Dt.GetShardingPinReq.class, result_
            ),
            "isNotification", false, Dt.GetShardingPinReq.class, result_
        );
        {
            Object[] cmd_array_ = {
                        "cmd.dt.get_sharding_pin",
                    };
            ArrayList<String> cmd_arg_ = new ArrayList<String>(cmd_array_.length);
            entry_.put("cmd", CmdValueBuilder.buildCmdValue(cmd_array_[0], cmd_arg_, cmd_array_[0], cmd_arg_));
        }
        // The command "cmd.dt.keep-alive" uses a hyphen where the other commands in this file use
        // underscores. It also does not repeat the class name's words, so it cannot be rebuilt
        // from the class name.
        entry_ = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                        (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                            result_, Dt.KeepAliveDataSourceNodeReq.class.getName(), Dt.KeepAliveDataSourceNodeReq.class
                        ),
                        "type", "com.norsaro.service_framework.Dt$KeepAliveDataSourceNodeReq", Dt.KeepAliveDataSourceNodeReq.class, result_
                    ),
                    "request", "com.norsaro.service_framework.Dt$KeepAliveDataSourceNodeReq", Dt.KeepAliveDataSourceNodeReq.class, result_
                ), 
                "response", "com.norsaro.service_framework.Dt$KeepAliveDataSourceNodeRsp", Dt.KeepAliveDataSourceNodeReq.class, result_
            ),
            "isNotification", false, Dt.KeepAliveDataSourceNodeReq.class, result_
        );
        {
            Object[] cmd_array_ = {
                        "cmd.dt.keep-alive",
                    };
            ArrayList<String> cmd_arg_ = new ArrayList<String>(cmd_array_.length);
            entry_.put("cmd", CmdValueBuilder.buildCmdValue(cmd_array_[0], cmd_arg_, cmd_array_[0], cmd_arg_));
        }
        // This is the last of the fourteen chains. Any new entry follows the same five-call
        // nesting plus its own cmd block before the return.
        entry_ = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                        (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                            result_, Dt.RegisterDataSourceNodeReq.class.getName(), Dt.RegisterDataSourceNodeReq.class
                        ),
                        "type", "com.norsaro.service_framework.Dt$RegisterDataSourceNodeReq", Dt.RegisterDataSourceNodeReq.class, result_
                    ),
                    "request", "com.norsaro.service_framework.Dt$RegisterDataSourceNodeReq", Dt.RegisterDataSourceNodeReq.class, result_
                ), 
                "response", "com.norsaro.service_framework.Dt$RegisterDataSourceNodeRsp", Dt.RegisterDataSourceNodeReq.class, result_
            ),
            "isNotification", false, Dt.RegisterDataSourceNodeReq.class, result_
        );
        {
            // The command says register_data_source while the class says
            // RegisterDataSourceNodeReq, so the "node" word is not in the command string.
            Object[] cmd_array_ = {
                        "cmd.dt.register_data_source",
                    };
            ArrayList<String> cmd_arg_ = new ArrayList<String>(cmd_array_.length);
            // entry_ is not read after this line. Its last value matters only through this put.
            entry_.put("cmd", CmdValueBuilder.buildCmdValue(cmd_array_[0], cmd_arg_, cmd_array_[0], cmd_arg_));
        }
        

        // The caller gets this HashMap itself, not a copy. Changes made through the returned
        // reference are not seen by later calls, which each build a new map.
        return result_;
    }
}
