/*
 * Builds two lookup tables over the type descriptions that each module class supplies as a map
 * from a name to a property map. GetTypeNameToTypeMap merges every module's map into one table,
 * keyed the way each module keys it. GetCmdToTypeMap uses AddToCmdTypeMap to index the same kind
 * of property maps by each command string listed under their "cmd" key. Each table is built on the
 * first call, stored in a static field and then returned as that same object. The two tables come
 * from separate calls into the modules, so neither needs the other built first, and module order
 * decides which entry wins on a repeated key.
 */
package com.norsaro.service_framework;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Has only static state and static methods, so it is used without creating instances.
 */
public class ProtoTypeMap {
	/**
	 * Merged name-to-properties table; it stays null until the first GetTypeNameToTypeMap call
	 * finishes, and that null check is what triggers the build.
	 */
	static Map<String, Map<String, Object>> typeNameToType = null;
	/**
	 * Command-to-properties table; it stays null until GetCmdToTypeMap finishes its first build,
	 * and it holds only property maps that carried a "cmd" list.
	 */
	static Map<String, Map<String, Object>> cmdToType = null;
	
	/**
	 * Returns the cached table when present. Otherwise it copies each module's map into one
	 * HashMap with putAll, in the fixed order below, and caches the result. Every later call
	 * returns the same object, so changes a caller makes to it stay in the cache for all other
	 * callers.
	 */
	public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
		if(typeNameToType != null) {
			return typeNameToType;
		}else {
			// putAll replaces values on equal keys, so when two modules share a key, the module
			// merged later keeps its entry. PushTypeMap keys are Class.getName strings such as
			// "com.norsaro.service_framework.Push$PushReq", so a clash with it needs the same
			// fully qualified class name.
			HashMap<String,Map<String, Object>> baseTypeMap = new HashMap<String,Map<String, Object>>();
			// Merged first, so any of its keys that a later module repeats are overwritten.
			baseTypeMap.putAll(RedirectEchoTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(IdTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(StoreRespTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(ModelsTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(EventServiceTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(DownstreamTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(DtTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(SmsServiceTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(FlexDataTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(UpstreamTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(XlinkPassportAgentTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(StoreReqTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(UserProfileTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(XlinkTokenExchangeTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(ServiceDefineTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(EchoTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(IrisTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(XlinkGetconfigTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(ServicetokenMgrTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(PushTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(StoreMgrTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(StatsTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(StoreCmdTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(OrmTestTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(IotForwardTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(OrmTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(CalcDefTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(IrisManagerTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(L5TypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(MediaSignalingTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(CommonTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(CdnServiceTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(ZkConfigTypeMap.GetTypeNameToTypeMap());
			baseTypeMap.putAll(ObjectProfileTypeMap.GetTypeNameToTypeMap());
			// Merged last, so its entries survive any key clash with the modules above.
			baseTypeMap.putAll(BroadcastTypeMap.GetTypeNameToTypeMap());
			// Set only after all modules are merged; from here on, the first branch returns this
			// object.
			typeNameToType = baseTypeMap;
			return baseTypeMap;
		}
	}
	
	/**
	 * Adds one entry per command name listed in typeMap's "cmd" value, each pointing at typeMap
	 * itself, so several commands can share one property map. Maps without a "cmd" key add
	 * nothing. The value is cast to List<String> unchecked: a non-List fails at the loop with
	 * ClassCastException, and so does a non-String element when the loop assigns it. Example: the
	 * PushReq map from PushTypeMap, whose "cmd" holds "pushgateway.cmd.send_push", adds that one
	 * key.
	 */
	private static void AddToCmdTypeMap(Map<String, Object> typeMap, Map<String, Map<String, Object>> typeCmd) {
		if(typeMap.containsKey("cmd")) {
			for(String cmd : (List<String>)typeMap.get("cmd")) {
				// put overwrites, so if two property maps list the same command, the one visited
				// later stays. Visiting order follows the module loops below and, within a module,
				// the iteration order of the map it returns.
				typeCmd.put(cmd, typeMap);
			}
		}
	}
	
	/**
	 * Builds the command table by calling each module's GetTypeNameToTypeMap again instead of
	 * reading typeNameToType, so it works whether or not GetTypeNameToTypeMap has run. It walks
	 * each module map entry by entry, hands each property map to AddToCmdTypeMap, and caches the
	 * result the same way the name table is cached.
	 */
	public static Map<String, Map<String, Object>> GetCmdToTypeMap(){
		if(cmdToType != null) {
			return cmdToType;
		}else {
			// The module loops run in the same order as the merges in GetTypeNameToTypeMap, so a
			// command listed by two modules resolves to the later module's entry in both tables'
			// ordering.
			HashMap<String, Map<String, Object>> baseCmdMap = new HashMap<String, Map<String, Object>>();
            for (Entry<String, Map<String, Object>> entry : RedirectEchoTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : IdTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : StoreRespTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : ModelsTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : EventServiceTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : DownstreamTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : DtTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : SmsServiceTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : FlexDataTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : UpstreamTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : XlinkPassportAgentTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : StoreReqTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : UserProfileTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : XlinkTokenExchangeTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : ServiceDefineTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : EchoTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : IrisTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : XlinkGetconfigTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : ServicetokenMgrTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : PushTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : StoreMgrTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : StatsTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : StoreCmdTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : OrmTestTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : IotForwardTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : OrmTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : CalcDefTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : IrisManagerTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : L5TypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : MediaSignalingTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : CommonTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : CdnServiceTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : ZkConfigTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            for (Entry<String, Map<String, Object>> entry : ObjectProfileTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            // This is the last loop, so a command repeated here replaces any earlier mapping.
            for (Entry<String, Map<String, Object>> entry : BroadcastTypeMap.GetTypeNameToTypeMap().entrySet())
            {
            	String typeName = entry.getKey();
                AddToCmdTypeMap(entry.getValue(), baseCmdMap);
            }
            // Cached only after every module has been walked; later calls return this same object,
            // so caller changes to it persist.
            cmdToType = baseCmdMap;
			return baseCmdMap;
		}
		
	}
}
