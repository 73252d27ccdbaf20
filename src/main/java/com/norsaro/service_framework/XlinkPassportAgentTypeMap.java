/*
 * Builds a fresh map with a single entry, keyed by the binary name of XlinkPassportAgent's request
 * class, that holds its type, request and response names and isNotification set to false, with no
 * "cmd" key.
 */
package com.norsaro.service_framework;

import java.util.HashMap;
import java.util.Map;

public class XlinkPassportAgentTypeMap
{	
	public static Map<String, Map<String, Object>> GetTypeNameToTypeMap()
	{
		Map<String, Map<String, Object>> resultMap = new HashMap<String, Map<String, Object>>();
		Map<String, Object> insideMap;
		
		insideMap = CreateTypeMapInternal
		(
			resultMap,
			com.norsaro.service_framework.XlinkPassportAgent.XLinkPassportAgentReq.class.getName(),
			"com.norsaro.service_framework.XlinkPassportAgent$XLinkPassportAgentReq",
			"com.norsaro.service_framework.XlinkPassportAgent$XLinkPassportAgentReq",
			"com.norsaro.service_framework.XlinkPassportAgent$XLinkPassportAgentRsp"
		);
		insideMap.put("isNotification", java.lang.Boolean.FALSE);
		
		return resultMap;
		
	}
	
	/**
	 * Registers the inner map under name before returning it, so the caller's later put of
	 * isNotification lands in the stored entry.
	 */
	private static Map<String, Object> CreateTypeMapInternal
	(
		Map<String, Map<String, Object>> resultMap,
		String name,
		String typeName,
		String requestName,
		String responseName
	)
	{
		Map<String, Object> insideMap = new HashMap<String, Object>();
		resultMap.put(name, insideMap);
		insideMap.put("type", typeName);
		insideMap.put("request", requestName);
		insideMap.put("response", responseName);
		return insideMap;
	}
	
}
