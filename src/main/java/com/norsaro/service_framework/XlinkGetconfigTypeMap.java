/*
 * Builds a new lookup from each of three XlinkGetconfig request class names to a map of that
 * type's type, request and response class names plus an isNotification flag set to false.
 * CreateTypeMapInternal registers each inner map and returns it so the flag can be added.
 */
package com.norsaro.service_framework;

import java.util.HashMap;
import java.util.Map;

public class XlinkGetconfigTypeMap
{	
	/**
	 * Returns a new map on every call, keyed by each nested class's binary name, for example
	 * "com.norsaro.service_framework.XlinkGetconfig$XLinkConfigReq".
	 */
	public static Map<String, Map<String, Object>> GetTypeNameToTypeMap()
	{
		Map<String, Map<String, Object>> resultMap = new HashMap<String, Map<String, Object>>();
		Map<String, Object> insideMap;
		
		insideMap = CreateTypeMapInternal
		(
			resultMap,
			com.norsaro.service_framework.XlinkGetconfig.XLinkConfigReq.class.getName(),
			"com.norsaro.service_framework.XlinkGetconfig$XLinkConfigReq",
			"com.norsaro.service_framework.XlinkGetconfig$XLinkConfigReq",
			"com.norsaro.service_framework.XlinkGetconfig$XLinkConfigRsp"
		);
		// No "cmd" key is set for these entries, so get("cmd") on them returns null.
		insideMap.put("isNotification", java.lang.Boolean.FALSE);
		
		insideMap = CreateTypeMapInternal
		(
			resultMap,
			com.norsaro.service_framework.XlinkGetconfig.XLinkConfigUpdateReq.class.getName(),
			"com.norsaro.service_framework.XlinkGetconfig$XLinkConfigUpdateReq",
			"com.norsaro.service_framework.XlinkGetconfig$XLinkConfigUpdateReq",
			"com.norsaro.service_framework.XlinkGetconfig$XLinkConfigUpdateRsp"
		);
		insideMap.put("isNotification", java.lang.Boolean.FALSE);
		
		insideMap = CreateTypeMapInternal
		(
			resultMap,
			com.norsaro.service_framework.XlinkGetconfig.XLinkCertificateReq.class.getName(),
			"com.norsaro.service_framework.XlinkGetconfig$XLinkCertificateReq",
			"com.norsaro.service_framework.XlinkGetconfig$XLinkCertificateReq",
			"com.norsaro.service_framework.XlinkGetconfig$XLinkCertificateRsp"
		);
		insideMap.put("isNotification", java.lang.Boolean.FALSE);
		
		return resultMap;
		
	}
	
	/**
	 * Puts the inner map into resultMap first and returns it, so the caller's later puts change
	 * the stored entry; an entry already stored under name is replaced.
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
