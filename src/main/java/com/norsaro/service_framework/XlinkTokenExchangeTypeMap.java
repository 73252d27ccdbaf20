/*
 * Builds a fresh map from the binary names of XLinkTokenExchangeReq and XLinkTokenQueryReq to maps
 * of their type, request and response class names. Each entry is flagged as not a notification,
 * and no "cmd" key is set.
 */
package com.norsaro.service_framework;

import java.util.HashMap;
import java.util.Map;

public class XlinkTokenExchangeTypeMap
{	
	/**
	 * Builds new mutable HashMaps on each call, so changes a caller makes stay in its own copy.
	 */
	public static Map<String, Map<String, Object>> GetTypeNameToTypeMap()
	{
		Map<String, Map<String, Object>> resultMap = new HashMap<String, Map<String, Object>>();
		Map<String, Object> insideMap;
		
		insideMap = CreateTypeMapInternal
		(
			resultMap,
			com.norsaro.service_framework.XlinkTokenExchange.XLinkTokenExchangeReq.class.getName(),
			"com.norsaro.service_framework.XlinkTokenExchange$XLinkTokenExchangeReq",
			"com.norsaro.service_framework.XlinkTokenExchange$XLinkTokenExchangeReq",
			"com.norsaro.service_framework.XlinkTokenExchange$XLinkTokenExchangeRsp"
		);
		insideMap.put("isNotification", java.lang.Boolean.FALSE);
		
		insideMap = CreateTypeMapInternal
		(
			resultMap,
			com.norsaro.service_framework.XlinkTokenExchange.XLinkTokenQueryReq.class.getName(),
			"com.norsaro.service_framework.XlinkTokenExchange$XLinkTokenQueryReq",
			"com.norsaro.service_framework.XlinkTokenExchange$XLinkTokenQueryReq",
			"com.norsaro.service_framework.XlinkTokenExchange$XLinkTokenQueryRsp"
		);
		insideMap.put("isNotification", java.lang.Boolean.FALSE);
		
		return resultMap;
		
	}
	
	/**
	 * Registers the inner map before filling it and returns it, so the flag put afterward appears
	 * in the stored entry; a repeated name replaces the older entry.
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
