/*
 * Builds, on every call, a new table from each message class's getName() to a small map of its
 * metadata. That metadata is the type and request names, usually a response name, a notification
 * flag, sometimes auth, session and tasklet strings, and usually a command code from one of
 * several command helper classes. Every entry follows the same order: putNestedMapByClass starts
 * it, and its cast result becomes entry. Each putStringAndGetByClass or putBooleanAndGetByClass
 * call then takes entry and returns the map the next step writes to, and a direct entry.put closes
 * the block. The class has no fields; the only object shared across steps is the local typeMap,
 * which every helper call receives.
 */
package com.norsaro.service_framework;

import java.util.HashMap;
import java.util.Map;

import com.norsaro.service_framework.NestedMapBuilder;

/**
 * ServiceDefineTypeMap builds a table that pairs each ServiceDefine message class with its
 * metadata. The outer key is the class's getName(). For example, ServiceDefine.LoginReq gives the
 * key "com.norsaro.service_framework.ServiceDefine$LoginReq". The inner values have mixed types.
 * Class names and the need_auth, session and create_tasklet flags are Strings, isNotification is a
 * Boolean, and cmd is whatever the command-code helper returns. Readers therefore have to cast per
 * key.
 */
public class ServiceDefineTypeMap {
	/**
	 * Suppressing unchecked warnings covers the casts of each helper result to Map<String,
	 * Object>, whose type arguments the runtime cannot check; a result that is not a Map at all
	 * would still fail with ClassCastException at that cast. Because typeMap is a new local
	 * HashMap, two calls produce two separate outer tables, so a caller wanting a single table
	 * keeps the first result rather than calling again. HashMap has no locking, so the returned
	 * table must not be written by several threads at once.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
		// typeMap goes into every helper call together with the current entry, so the helpers can
		// reach the outer table as well as the inner map being filled. HashMap keeps no insertion
		// order, so iterating the result does not follow the order of the blocks below. Lookups
		// are case-sensitive: ServiceDefine$HeartBeatReq and ServiceDefine$HeartbeatReceivedReq
		// are two separate keys.
		HashMap<String, Map<String, Object>> typeMap = new HashMap<>();
		// Each entry is keyed by the request class name and holds its type, request/response names,
		// notification flag and, for most entries, the command code.
		Map<String, Object> entry;

		// UserCountInfo
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.UserCountInfoReq.class.getName(), ServiceDefine.UserCountInfoReq.class);
		// The type and request strings repeat UserCountInfoReq.class.getName() by hand; a nested
		// class's getName() joins the outer and inner names with '$', giving
		// "com.norsaro.service_framework.ServiceDefine$UserCountInfoReq". The compiler does not
		// tie string literals to the class, so renaming or moving the class changes the outer key,
		// which comes from getName(), but leaves type, request and response holding the old text.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$UserCountInfoReq", ServiceDefine.UserCountInfoReq.class, typeMap);
		// request is given the same string as type here and in every block of the method, for
		// requests and notifications alike, so within the values put by this file type and request
		// never differ.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$UserCountInfoReq", ServiceDefine.UserCountInfoReq.class, typeMap);
		// The response name is the sibling class with the Rsp suffix, stored only as text; no
		// Class object for it is passed anywhere, so nothing in this method checks that
		// ServiceDefine$UserCountInfoRsp exists or matches.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$UserCountInfoRsp", ServiceDefine.UserCountInfoReq.class, typeMap);
		// isNotification goes in through a plain put instead of putBooleanAndGetByClass, so this
		// step receives neither the class nor typeMap, and the block ends without putting any cmd
		// value. Autoboxing turns the literal false into Boolean.FALSE, so a reader that casts
		// entry.get("isNotification") to Boolean gets the same type here as for helper-set
		// entries.
		entry.put("isNotification", false);

		// S2SPacketReq has the same short shape as the entry above: three name strings, a directly
		// put isNotification false, and no cmd. Its outer key works out to
		// "com.norsaro.service_framework.ServiceDefine$S2SPacketReq" and its response string names
		// ServiceDefine$S2SPacketRsp.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.S2SPacketReq.class.getName(), ServiceDefine.S2SPacketReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$S2SPacketReq", ServiceDefine.S2SPacketReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$S2SPacketReq", ServiceDefine.S2SPacketReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$S2SPacketRsp", ServiceDefine.S2SPacketReq.class, typeMap);
		entry.put("isNotification", false);

		// online user
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.QueryUserCountByGroupIdReq.class.getName(), ServiceDefine.QueryUserCountByGroupIdReq.class);
		// From here on, most blocks set isNotification through putBooleanAndGetByClass and then
		// finish with a cmd. Unlike the direct puts above, that helper also receives the class and
		// typeMap. The outer key, type and request all equal
		// "com.norsaro.service_framework.ServiceDefine$QueryUserCountByGroupIdReq", so a lookup
		// key and the entry's own type string can be compared directly.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$QueryUserCountByGroupIdReq", ServiceDefine.QueryUserCountByGroupIdReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$QueryUserCountByGroupIdReq", ServiceDefine.QueryUserCountByGroupIdReq.class, typeMap);
		// The response call is wrapped onto the next line only for width; the argument order is
		// the same as in the one-line calls: map, key, value, class, then typeMap.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$QueryUserCountByGroupIdRsp", ServiceDefine.QueryUserCountByGroupIdReq.class,
			typeMap);
		// The boolean literal false is passed to the helper and its returned map replaces entry,
		// so the cmd put on the next line goes into that returned map rather than necessarily into
		// the one first obtained at the top of the block.
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.QueryUserCountByGroupIdReq.class, typeMap);
		// cmd is whatever CommandCatalog.tenantOnlineUserCountCmd() returns, stored with no
		// conversion, so a reader must cast it to that method's return type; the call runs once
		// per table build, not once per lookup.
		entry.put("cmd", CommandCatalog.tenantOnlineUserCountCmd());

		// HeartBeat
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.HeartBeatReq.class.getName(), ServiceDefine.HeartBeatReq.class);
		// HeartBeatReq, with a capital B, is a different key from HeartbeatReceivedReq,
		// HeartbeatWorkerReq and SessionHeartbeatReq further down. A lookup must use the exact
		// getName() of the intended class, because a near-spelling finds a different entry or
		// none. This block sets no need_auth, session or create_tasklet string.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$HeartBeatReq", ServiceDefine.HeartBeatReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$HeartBeatReq", ServiceDefine.HeartBeatReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$HeartBeatRsp", ServiceDefine.HeartBeatReq.class, typeMap);
		// In every full block the isNotification step comes after the three name strings and
		// before any need_auth, session or create_tasklet string. Each call works on the map the
		// call before it returned, so moving a step also changes which map it receives.
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.HeartBeatReq.class, typeMap);
		// heartbeatCmd() runs while the table is being built, so an exception from it propagates
		// out of GetTypeNameToTypeMap and no table is returned at all. The same holds for every
		// cmd helper and every NestedMapBuilder call in the method.
		entry.put("cmd", CommandCatalog.heartbeatCmd());

		// XLink
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.XLinkGetConfigReq.class.getName(), ServiceDefine.XLinkGetConfigReq.class);
		// XLinkGetConfigReq is another block that ends after a directly put isNotification false.
		// It therefore gets a response name, ServiceDefine$XLinkGetConfigRsp, but no cmd from this
		// method, so any code that reads cmd for this key has to allow for an absent value.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$XLinkGetConfigReq", ServiceDefine.XLinkGetConfigReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$XLinkGetConfigReq", ServiceDefine.XLinkGetConfigReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$XLinkGetConfigRsp", ServiceDefine.XLinkGetConfigReq.class, typeMap);
		entry.put("isNotification", false);

		// Registration
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.RegistrationNotification.class.getName(), ServiceDefine.RegistrationNotification.class);
		// RegistrationNotification is the first notification entry: type and request both name the
		// notification class, no response string is put, and isNotification is true. Across the
		// file the pairing holds in every block: isNotification true comes with no response
		// string, and false always comes with one.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$RegistrationNotification", ServiceDefine.RegistrationNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$RegistrationNotification", ServiceDefine.RegistrationNotification.class, typeMap);
		// The literal true marks this as a one-way message; it is put through the same helper as
		// the false values, so request and notification entries hold the same key with the same
		// Boolean type.
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", true, ServiceDefine.RegistrationNotification.class, typeMap);
		// Notification entries still end with a cmd, here from
		// CommandCatalog.registrationNotificationCmd(). Having a cmd therefore does not tell a
		// notification from a request; only isNotification does.
		entry.put("cmd", CommandCatalog.registrationNotificationCmd());

		// PushRegister
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.PushRegisterReq.class.getName(), ServiceDefine.PushRegisterReq.class);
		// PushRegisterReq and PushUnregisterReq after it both close with a direct isNotification
		// put and set no cmd. Their keys are "...ServiceDefine$PushRegisterReq" and
		// "...ServiceDefine$PushUnregisterReq", with responses "...ServiceDefine$PushRegisterRsp"
		// and "...ServiceDefine$PushUnregisterRsp".
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$PushRegisterReq", ServiceDefine.PushRegisterReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$PushRegisterReq", ServiceDefine.PushRegisterReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$PushRegisterRsp", ServiceDefine.PushRegisterReq.class, typeMap);
		entry.put("isNotification", false);

		// PushUnregister
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.PushUnregisterReq.class.getName(), ServiceDefine.PushUnregisterReq.class);
		// Each block passes one class both in its putNestedMapByClass key and in every later
		// helper call. A copied block with only some references changed would give a key and class
		// arguments naming different messages, so all six mentions in a block must agree.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$PushUnregisterReq", ServiceDefine.PushUnregisterReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$PushUnregisterReq", ServiceDefine.PushUnregisterReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$PushUnregisterRsp", ServiceDefine.PushUnregisterReq.class, typeMap);
		entry.put("isNotification", false);

		// OnlineStatus
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.OnlineStatusChangedReq.class.getName(), ServiceDefine.OnlineStatusChangedReq.class);
		// OnlineStatusChangedReq is the first entry whose cmd comes from CommandCodesB rather than
		// CommandCatalog. The file draws cmd values from four helpers, CommandCatalog,
		// CommandCodesB, CommandCodesC and CmdValueBuilder, and the call in each block alone
		// decides which source an entry uses.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$OnlineStatusChangedReq", ServiceDefine.OnlineStatusChangedReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$OnlineStatusChangedReq", ServiceDefine.OnlineStatusChangedReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$OnlineStatusChangedRsp", ServiceDefine.OnlineStatusChangedReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.OnlineStatusChangedReq.class, typeMap);
		entry.put("cmd", CommandCodesB.onlineStatusChangedCmd());

		// Heartbeat
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.HeartbeatReceivedReq.class.getName(), ServiceDefine.HeartbeatReceivedReq.class);
		// HeartbeatReceivedReq maps to ServiceDefine$HeartbeatReceivedRsp with a CommandCodesB
		// cmd. It shares no key with HeartBeatReq above even though both names concern heartbeats,
		// and changing one entry leaves the other as it was.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$HeartbeatReceivedReq", ServiceDefine.HeartbeatReceivedReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$HeartbeatReceivedReq", ServiceDefine.HeartbeatReceivedReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$HeartbeatReceivedRsp", ServiceDefine.HeartbeatReceivedReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.HeartbeatReceivedReq.class, typeMap);
		entry.put("cmd", CommandCodesB.heartbeatReceivedCmd());

		// HandShake
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.HandShakeReq.class.getName(), ServiceDefine.HandShakeReq.class);
		// HandShakeReq adds a fifth string key, need_auth, between the isNotification step and
		// cmd, so its entry gets six keys from this block instead of the usual five.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$HandShakeReq", ServiceDefine.HandShakeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$HandShakeReq", ServiceDefine.HandShakeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$HandShakeRsp", ServiceDefine.HandShakeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.HandShakeReq.class, typeMap);
		// need_auth is the text "false", not a Boolean, so a check compares strings, for example
		// "false".equals(entry.get("need_auth")); casting it to Boolean throws ClassCastException.
		// Boolean.parseBoolean((String) null) returns false, so that style cannot tell a missing
		// need_auth from an explicit "false" on entries whose blocks put none.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "need_auth", "false", ServiceDefine.HandShakeReq.class, typeMap);
		entry.put("cmd", CommandCodesB.handShakeCmd());

		// Logoff
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.LogoffReq.class.getName(), ServiceDefine.LogoffReq.class);
		// LogoffReq, with HandShakeReq before it and LoginReq after, makes up a run of three
		// consecutive request entries marked need_auth "false". Its cmd comes from CommandCodesC,
		// the first block in the file to use that source.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$LogoffReq", ServiceDefine.LogoffReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$LogoffReq", ServiceDefine.LogoffReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$LogoffRsp", ServiceDefine.LogoffReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.LogoffReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "need_auth", "false", ServiceDefine.LogoffReq.class, typeMap);
		entry.put("cmd", CommandCodesC.logoffCmd());

		// Login
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.LoginReq.class.getName(), ServiceDefine.LoginReq.class);
		// LoginReq sets six keys: type and request
		// "com.norsaro.service_framework.ServiceDefine$LoginReq", response
		// "...ServiceDefine$LoginRsp", isNotification false, need_auth "false", and cmd from
		// CommandCodesC.loginCmd().
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$LoginReq", ServiceDefine.LoginReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$LoginReq", ServiceDefine.LoginReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$LoginRsp", ServiceDefine.LoginReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.LoginReq.class, typeMap);
		// need_auth here matches the value used for HandShakeReq and LogoffReq; all three put it
		// after the Boolean and before cmd, and every need_auth step later in the file keeps that
		// position.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "need_auth", "false", ServiceDefine.LoginReq.class, typeMap);
		entry.put("cmd", CommandCodesC.loginCmd());

		// Bind
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.BindReq.class.getName(), ServiceDefine.BindReq.class);
		// BindReq and PassagewayReq below it both use the short form: a direct isNotification
		// false and no cmd. They are still full request entries with Rsp names, so a count of
		// entries that carry a cmd leaves them out, while a count of requests with responses
		// includes them.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$BindReq", ServiceDefine.BindReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$BindReq", ServiceDefine.BindReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$BindRsp", ServiceDefine.BindReq.class, typeMap);
		// The direct put is the last write in this block, so the entry holds isNotification as its
		// final value and no cmd; code that reads cmd for ServiceDefine$BindReq finds nothing that
		// this method put.
		entry.put("isNotification", false);

		// Passageway
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.PassagewayReq.class.getName(), ServiceDefine.PassagewayReq.class);
		// PassagewayReq's key is "com.norsaro.service_framework.ServiceDefine$PassagewayReq"; like
		// BindReq it gets a response name, ServiceDefine$PassagewayRsp, but no command code from
		// any of the four helpers.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$PassagewayReq", ServiceDefine.PassagewayReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$PassagewayReq", ServiceDefine.PassagewayReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$PassagewayRsp", ServiceDefine.PassagewayReq.class, typeMap);
		entry.put("isNotification", false);

		// UnblockSMSReq also closes without a cmd, while each of the four SMS and email login-code
		// blocks after it sets one. Neighbouring blocks therefore do not share a shape, and each
		// has to be read on its own before it is copied as a model.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.UnblockSMSReq.class.getName(), ServiceDefine.UnblockSMSReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$UnblockSMSReq", ServiceDefine.UnblockSMSReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$UnblockSMSReq", ServiceDefine.UnblockSMSReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$UnblockSMSRsp", ServiceDefine.UnblockSMSReq.class, typeMap);
		entry.put("isNotification", false);

		// SendTextSMSReq takes its cmd from CmdValueBuilder, the fourth command source; the
		// upper-case SMS in the class name is kept in all three literals, matching getName()
		// letter for letter.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.SendTextSMSReq.class.getName(), ServiceDefine.SendTextSMSReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$SendTextSMSReq", ServiceDefine.SendTextSMSReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$SendTextSMSReq", ServiceDefine.SendTextSMSReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$SendTextSMSRsp", ServiceDefine.SendTextSMSReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.SendTextSMSReq.class, typeMap);
		entry.put("cmd", CmdValueBuilder.sendTextSmsCmd());

		// Key and type are "com.norsaro.service_framework.ServiceDefine$SendEmailLoginCodeReq" and
		// the response is "...$SendEmailLoginCodeRsp". No need_auth string is put, unlike
		// LoginReq, so this entry carries five keys from this block.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.SendEmailLoginCodeReq.class.getName(), ServiceDefine.SendEmailLoginCodeReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$SendEmailLoginCodeReq", ServiceDefine.SendEmailLoginCodeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$SendEmailLoginCodeReq", ServiceDefine.SendEmailLoginCodeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$SendEmailLoginCodeRsp", ServiceDefine.SendEmailLoginCodeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.SendEmailLoginCodeReq.class, typeMap);
		entry.put("cmd", CmdValueBuilder.sendEmailLoginCodeCmd());

		// The verify step for email codes takes cmd from CommandCatalog.verifyCodeCmd(), a
		// different helper class from the CmdValueBuilder call in the send block just above, so
		// the two halves of the flow do not share a command source.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.VerifyEmailLoginCodeReq.class.getName(), ServiceDefine.VerifyEmailLoginCodeReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$VerifyEmailLoginCodeReq", ServiceDefine.VerifyEmailLoginCodeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$VerifyEmailLoginCodeReq", ServiceDefine.VerifyEmailLoginCodeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$VerifyEmailLoginCodeRsp", ServiceDefine.VerifyEmailLoginCodeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.VerifyEmailLoginCodeReq.class, typeMap);
		entry.put("cmd", CommandCatalog.verifyCodeCmd());

		// SendLoginSMSReq uses CommandCatalog.sendSmsCodeCmd(), while VerifyLoginSMSReq further
		// down uses CommandCodesC.verifyLoginSmsCmd(); the two are looked up and stored
		// separately, so changing one command leaves the other as it is.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.SendLoginSMSReq.class.getName(), ServiceDefine.SendLoginSMSReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$SendLoginSMSReq", ServiceDefine.SendLoginSMSReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$SendLoginSMSReq", ServiceDefine.SendLoginSMSReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$SendLoginSMSRsp", ServiceDefine.SendLoginSMSReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.SendLoginSMSReq.class, typeMap);
		entry.put("cmd", CommandCatalog.sendSmsCodeCmd());

		// Password
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.HasLoginPasswordReq.class.getName(), ServiceDefine.HasLoginPasswordReq.class);
		// Three password entries start here, each with isNotification set by the helper and a cmd.
		// HasLoginPasswordReq and UpdateLoginPasswordReq use CommandCodesB, and
		// VerifyLoginPasswordReq uses CommandCodesC.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$HasLoginPasswordReq", ServiceDefine.HasLoginPasswordReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$HasLoginPasswordReq", ServiceDefine.HasLoginPasswordReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$HasLoginPasswordRsp", ServiceDefine.HasLoginPasswordReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.HasLoginPasswordReq.class, typeMap);
		entry.put("cmd", CommandCodesB.hasLoginPasswordCmd());

		// UpdateLoginPasswordReq maps to ServiceDefine$UpdateLoginPasswordRsp and, like its
		// neighbour, sets no need_auth string.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.UpdateLoginPasswordReq.class.getName(), ServiceDefine.UpdateLoginPasswordReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$UpdateLoginPasswordReq", ServiceDefine.UpdateLoginPasswordReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$UpdateLoginPasswordReq", ServiceDefine.UpdateLoginPasswordReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$UpdateLoginPasswordRsp", ServiceDefine.UpdateLoginPasswordReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.UpdateLoginPasswordReq.class, typeMap);
		entry.put("cmd", CommandCodesB.updateLoginPasswordCmd());

		// VerifyLoginPasswordReq puts no need_auth string, so this entry differs from LoginReq in
		// that key even though both deal with login credentials.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.VerifyLoginPasswordReq.class.getName(), ServiceDefine.VerifyLoginPasswordReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$VerifyLoginPasswordReq", ServiceDefine.VerifyLoginPasswordReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$VerifyLoginPasswordReq", ServiceDefine.VerifyLoginPasswordReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$VerifyLoginPasswordRsp", ServiceDefine.VerifyLoginPasswordReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.VerifyLoginPasswordReq.class, typeMap);
		entry.put("cmd", CommandCodesC.verifyLoginPasswordCmd());

		// Verify Login SMS
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.VerifyLoginSMSReq.class.getName(), ServiceDefine.VerifyLoginSMSReq.class);
		// VerifyLoginSMSReq maps to ServiceDefine$VerifyLoginSMSRsp. The literals keep the
		// upper-case SMS of the class name, and getName() comparisons are case-sensitive, so a
		// literal with different letter case would name a different class.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$VerifyLoginSMSReq", ServiceDefine.VerifyLoginSMSReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$VerifyLoginSMSReq", ServiceDefine.VerifyLoginSMSReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$VerifyLoginSMSRsp", ServiceDefine.VerifyLoginSMSReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.VerifyLoginSMSReq.class, typeMap);
		entry.put("cmd", CommandCodesC.verifyLoginSmsCmd());

		// AddWorkerItem
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.AddWorkerItemReq.class.getName(), ServiceDefine.AddWorkerItemReq.class);
		// AddWorkerItemReq and QueryWorkProcessReq below both end with a direct isNotification put
		// and no cmd. In that they differ from RegisterWorkerReq and the other worker entries
		// later, all of which set a CommandCodesC cmd.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$AddWorkerItemReq", ServiceDefine.AddWorkerItemReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$AddWorkerItemReq", ServiceDefine.AddWorkerItemReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$AddWorkerItemRsp", ServiceDefine.AddWorkerItemReq.class, typeMap);
		entry.put("isNotification", false);

		// QueryWorkProcess
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.QueryWorkProcessReq.class.getName(), ServiceDefine.QueryWorkProcessReq.class);
		// QueryWorkProcessReq's key is
		// "com.norsaro.service_framework.ServiceDefine$QueryWorkProcessReq"; it is one of the
		// request entries with a response name and no command code.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$QueryWorkProcessReq", ServiceDefine.QueryWorkProcessReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$QueryWorkProcessReq", ServiceDefine.QueryWorkProcessReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$QueryWorkProcessRsp", ServiceDefine.QueryWorkProcessReq.class, typeMap);
		entry.put("isNotification", false);

		// QueryCurrentTimeReq is a standard full entry: three name strings, isNotification false
		// through the helper, and a CommandCodesC cmd, giving five keys from this block.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.QueryCurrentTimeReq.class.getName(), ServiceDefine.QueryCurrentTimeReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$QueryCurrentTimeReq", ServiceDefine.QueryCurrentTimeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$QueryCurrentTimeReq", ServiceDefine.QueryCurrentTimeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$QueryCurrentTimeRsp", ServiceDefine.QueryCurrentTimeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.QueryCurrentTimeReq.class, typeMap);
		entry.put("cmd", CommandCodesC.queryCurrentTimeCmd());

		// The long class name is split over two lines only for width; the key is still the single
		// string
		// "com.norsaro.service_framework.ServiceDefine$ClientConfirmOfflineNotificationReceivedReq".
		// Although the name contains Notification, it ends in Req, gets a Rsp response and has
		// isNotification false, so the flag, not a word in the name, decides the kind of message.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.ClientConfirmOfflineNotificationReceivedReq.class.getName(),
			ServiceDefine.ClientConfirmOfflineNotificationReceivedReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$ClientConfirmOfflineNotificationReceivedReq",
			ServiceDefine.ClientConfirmOfflineNotificationReceivedReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$ClientConfirmOfflineNotificationReceivedReq",
			ServiceDefine.ClientConfirmOfflineNotificationReceivedReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$ClientConfirmOfflineNotificationReceivedRsp",
			ServiceDefine.ClientConfirmOfflineNotificationReceivedReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.ClientConfirmOfflineNotificationReceivedReq.class, typeMap);
		entry.put("cmd", CmdValueBuilder.clientConfirmOfflineNotificationCmd());

		// SendOfflineNotificationReq is likewise a request with a response despite its name, and
		// its cmd comes from CmdValueBuilder like the confirmation entry above.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.SendOfflineNotificationReq.class.getName(), ServiceDefine.SendOfflineNotificationReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$SendOfflineNotificationReq", ServiceDefine.SendOfflineNotificationReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$SendOfflineNotificationReq", ServiceDefine.SendOfflineNotificationReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$SendOfflineNotificationRsp", ServiceDefine.SendOfflineNotificationReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.SendOfflineNotificationReq.class, typeMap);
		entry.put("cmd", CmdValueBuilder.sendOfflineNotificationCmd());

		// This entry is keyed by "...ServiceDefine$ClearOfflineNotificationByUserReq" and takes
		// cmd from CommandCatalog.clearByUserCmd(). The helper name does not follow the class
		// name, so the pairing between a class and its command is recorded only in this table.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.ClearOfflineNotificationByUserReq.class.getName(),
			ServiceDefine.ClearOfflineNotificationByUserReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$ClearOfflineNotificationByUserReq",
			ServiceDefine.ClearOfflineNotificationByUserReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$ClearOfflineNotificationByUserReq",
			ServiceDefine.ClearOfflineNotificationByUserReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$ClearOfflineNotificationByUserRsp",
			ServiceDefine.ClearOfflineNotificationByUserReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.ClearOfflineNotificationByUserReq.class, typeMap);
		entry.put("cmd", CommandCatalog.clearByUserCmd());

		// AckNotificationReq is another request whose name contains Notification. A filter on
		// class names containing Notification would sweep in this entry and the three before it,
		// although each has isNotification false and a Rsp response.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.AckNotificationReq.class.getName(), ServiceDefine.AckNotificationReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$AckNotificationReq", ServiceDefine.AckNotificationReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$AckNotificationReq", ServiceDefine.AckNotificationReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$AckNotificationRsp", ServiceDefine.AckNotificationReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.AckNotificationReq.class, typeMap);
		entry.put("cmd", CommandCatalog.ackNotificationReceivedCmd());

		// ExitRoom
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.ExitRoomNotification.class.getName(), ServiceDefine.ExitRoomNotification.class);
		// ExitRoomNotification opens a run of six notification entries in a row: ExitRoom,
		// ExitApp, SetSpeakerVolume, SetMicVolume, ShowToast and WeChatQRCode. Each has
		// isNotification true, no response string and a cmd from CommandCatalog.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$ExitRoomNotification", ServiceDefine.ExitRoomNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$ExitRoomNotification", ServiceDefine.ExitRoomNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", true, ServiceDefine.ExitRoomNotification.class, typeMap);
		// Notifications also end with cmd as their last step, so the closing put has the same
		// shape for both kinds of entry; only the missing response call and the true flag mark
		// this block as one-way.
		entry.put("cmd", CommandCatalog.leaveRoomKickCmd());

		// ExitApp
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.ExitAppNotification.class.getName(), ServiceDefine.ExitAppNotification.class);
		// ExitAppNotification's key, type and request are all
		// "...ServiceDefine$ExitAppNotification"; its command comes from a different
		// CommandCatalog method from the room entry above, so the two are dispatched by different
		// codes.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$ExitAppNotification", ServiceDefine.ExitAppNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$ExitAppNotification", ServiceDefine.ExitAppNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", true, ServiceDefine.ExitAppNotification.class, typeMap);
		entry.put("cmd", CommandCatalog.exitAppKickCmd());

		// For a notification, request repeats the notification class itself, so request is set in
		// every block in the file while response is set only for entries with isNotification
		// false.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.SetSpeakerVolumeNotification.class.getName(), ServiceDefine.SetSpeakerVolumeNotification.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$SetSpeakerVolumeNotification", ServiceDefine.SetSpeakerVolumeNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$SetSpeakerVolumeNotification", ServiceDefine.SetSpeakerVolumeNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", true, ServiceDefine.SetSpeakerVolumeNotification.class, typeMap);
		entry.put("cmd", CommandCatalog.speakerSetVolumeCmd());

		// The cmd helper is called as micphoneSetVolumeCmd(), the name it has in CommandCatalog;
		// the entry key is "...ServiceDefine$SetMicVolumeNotification", separate from the speaker
		// entry just above.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.SetMicVolumeNotification.class.getName(), ServiceDefine.SetMicVolumeNotification.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$SetMicVolumeNotification", ServiceDefine.SetMicVolumeNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$SetMicVolumeNotification", ServiceDefine.SetMicVolumeNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", true, ServiceDefine.SetMicVolumeNotification.class, typeMap);
		entry.put("cmd", CommandCatalog.micphoneSetVolumeCmd());

		// ShowToastNotification gets four keys from this block: type, request, isNotification true
		// and a CommandCatalog cmd, one fewer than a request entry, which also has a response.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.ShowToastNotification.class.getName(), ServiceDefine.ShowToastNotification.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$ShowToastNotification", ServiceDefine.ShowToastNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$ShowToastNotification", ServiceDefine.ShowToastNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", true, ServiceDefine.ShowToastNotification.class, typeMap);
		entry.put("cmd", CommandCatalog.toasterShowTipCmd());

		// WeChatQRCode
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.WeChatQRCodeNotification.class.getName(), ServiceDefine.WeChatQRCodeNotification.class);
		// WeChatQRCodeNotification is the last of the six consecutive notifications; its outer key
		// keeps the upper-case QRCode of the class name exactly as getName() returns it.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$WeChatQRCodeNotification", ServiceDefine.WeChatQRCodeNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$WeChatQRCodeNotification", ServiceDefine.WeChatQRCodeNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", true, ServiceDefine.WeChatQRCodeNotification.class, typeMap);
		entry.put("cmd", CommandCatalog.scanQrcodeMessageCmd());

		// Tenant
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.CreateTenantReq.class.getName(), ServiceDefine.CreateTenantReq.class);
		// CreateTenantReq, QueryTenantReq, SendHttpReq and ReceivedHttpReq take their cmd from
		// CommandCatalog, while CreateAppReq between them gets none, because its block ends with
		// the direct isNotification put.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$CreateTenantReq", ServiceDefine.CreateTenantReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$CreateTenantReq", ServiceDefine.CreateTenantReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$CreateTenantRsp", ServiceDefine.CreateTenantReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.CreateTenantReq.class, typeMap);
		entry.put("cmd", CommandCatalog.createTenantCmd());

		// CreateAppReq is the last block that sets isNotification by direct put and leaves out
		// cmd; every block after it uses putBooleanAndGetByClass and ends with a cmd.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.CreateAppReq.class.getName(), ServiceDefine.CreateAppReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$CreateAppReq", ServiceDefine.CreateAppReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$CreateAppReq", ServiceDefine.CreateAppReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$CreateAppRsp", ServiceDefine.CreateAppReq.class, typeMap);
		entry.put("isNotification", false);

		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.QueryTenantReq.class.getName(), ServiceDefine.QueryTenantReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$QueryTenantReq", ServiceDefine.QueryTenantReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$QueryTenantReq", ServiceDefine.QueryTenantReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$QueryTenantRsp", ServiceDefine.QueryTenantReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.QueryTenantReq.class, typeMap);
		entry.put("cmd", CommandCatalog.queryTenantCmd());

		// SendHttpReq and ReceivedHttpReq are separate entries with separate commands and separate
		// Rsp names, ServiceDefine$SendHttpRsp and ServiceDefine$ReceivedHttpRsp, so neither
		// lookup stands in for the other.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.SendHttpReq.class.getName(), ServiceDefine.SendHttpReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$SendHttpReq", ServiceDefine.SendHttpReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$SendHttpReq", ServiceDefine.SendHttpReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$SendHttpRsp", ServiceDefine.SendHttpReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.SendHttpReq.class, typeMap);
		entry.put("cmd", CommandCatalog.sendHttpRequestCmd());

		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.ReceivedHttpReq.class.getName(), ServiceDefine.ReceivedHttpReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$ReceivedHttpReq", ServiceDefine.ReceivedHttpReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$ReceivedHttpReq", ServiceDefine.ReceivedHttpReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$ReceivedHttpRsp", ServiceDefine.ReceivedHttpReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.ReceivedHttpReq.class, typeMap);
		entry.put("cmd", CommandCatalog.receivedHttpRequestCmd());

		// ConnectPing
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.ConnectionPingReq.class.getName(), ServiceDefine.ConnectionPingReq.class);
		// ConnectionPingReq sets no need_auth, session or create_tasklet string. This block gives
		// it five keys: type, request, response, isNotification false, and cmd from
		// CommandCatalog.pingCmd().
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$ConnectionPingReq", ServiceDefine.ConnectionPingReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$ConnectionPingReq", ServiceDefine.ConnectionPingReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$ConnectionPingRsp", ServiceDefine.ConnectionPingReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.ConnectionPingReq.class, typeMap);
		entry.put("cmd", CommandCatalog.pingCmd());

		// SessionHeartbeat
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.SessionHeartbeatReq.class.getName(), ServiceDefine.SessionHeartbeatReq.class);
		// SessionHeartbeatReq is the only block that sets session. It adds two string keys after
		// isNotification and before cmd, each written into the map returned by the call before it,
		// so its entry receives seven keys in all.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$SessionHeartbeatReq", ServiceDefine.SessionHeartbeatReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$SessionHeartbeatReq", ServiceDefine.SessionHeartbeatReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$SessionHeartbeatRsp", ServiceDefine.SessionHeartbeatReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.SessionHeartbeatReq.class, typeMap);
		// session is the text "true", not a Boolean, so a reader compares it with
		// "true".equals(...) or parses the String, and a cast to Boolean throws
		// ClassCastException. For entries whose blocks put no session key, Boolean.parseBoolean on
		// the null result gives false.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "session", "true", ServiceDefine.SessionHeartbeatReq.class, typeMap);
		// create_tasklet is given only to SessionHeartbeatReq and
		// ClientConnectionDisconnectNotification, both as "false". Like need_auth and session it
		// is a String, so the same string comparison applies.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "create_tasklet", "false", ServiceDefine.SessionHeartbeatReq.class, typeMap);
		entry.put("cmd", CommandCatalog.sessionHeartbeatCmd());

		// Disconnect
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.ClientConnectionDisconnectNotification.class.getName(),
			ServiceDefine.ClientConnectionDisconnectNotification.class);
		// ClientConnectionDisconnectNotification is a notification that also sets create_tasklet
		// "false". It has no session key and no response string, and its long name is wrapped only
		// for width.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$ClientConnectionDisconnectNotification",
			ServiceDefine.ClientConnectionDisconnectNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$ClientConnectionDisconnectNotification",
			ServiceDefine.ClientConnectionDisconnectNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", true, ServiceDefine.ClientConnectionDisconnectNotification.class, typeMap);
		// With no response step, create_tasklet follows isNotification directly here, and cmd is
		// the last write, as in every other block.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "create_tasklet", "false", ServiceDefine.ClientConnectionDisconnectNotification.class, typeMap);
		entry.put("cmd", CommandCatalog.disconnectCmd());

		// AuthNeeded
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.UnitTestAuthNeededReq.class.getName(), ServiceDefine.UnitTestAuthNeededReq.class);
		// UnitTestAuthNeededReq is the only entry whose need_auth is "true". Every other need_auth
		// put in the file is "false", so among the values this method writes, this message alone
		// is marked as needing auth, and the rest are either explicit "false" or unset.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$UnitTestAuthNeededReq", ServiceDefine.UnitTestAuthNeededReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$UnitTestAuthNeededReq", ServiceDefine.UnitTestAuthNeededReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$UnitTestAuthNeededRsp", ServiceDefine.UnitTestAuthNeededReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.UnitTestAuthNeededReq.class, typeMap);
		// The "true" is still a String, so (Boolean) entry.get("need_auth") throws
		// ClassCastException here exactly as for the "false" entries; among the values put in this
		// file, "true".equals(...) succeeds only for this entry.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "need_auth", "true", ServiceDefine.UnitTestAuthNeededReq.class, typeMap);
		entry.put("cmd", CommandCatalog.authNeededReqCmd());

		// FlexData
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.AddOrUpdateFlexDataReq.class.getName(), ServiceDefine.AddOrUpdateFlexDataReq.class);
		// The four FlexData entries split their command sources: add-or-update and single query
		// use CommandCatalog, while multi-query and remove use CommandCodesB. The class name alone
		// therefore does not tell which helper supplies a FlexData command.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$AddOrUpdateFlexDataReq", ServiceDefine.AddOrUpdateFlexDataReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$AddOrUpdateFlexDataReq", ServiceDefine.AddOrUpdateFlexDataReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$AddOrUpdateFlexDataRsp", ServiceDefine.AddOrUpdateFlexDataReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.AddOrUpdateFlexDataReq.class, typeMap);
		entry.put("cmd", CommandCatalog.flexdataAddOrUpdateCmd());

		// QueryFlexDataReq maps to ServiceDefine$QueryFlexDataRsp and has a key distinct from
		// QueryMultiFlexDataReq just below, so the single and multi queries are dispatched as
		// separate messages.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.QueryFlexDataReq.class.getName(), ServiceDefine.QueryFlexDataReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$QueryFlexDataReq", ServiceDefine.QueryFlexDataReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$QueryFlexDataReq", ServiceDefine.QueryFlexDataReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$QueryFlexDataRsp", ServiceDefine.QueryFlexDataReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.QueryFlexDataReq.class, typeMap);
		entry.put("cmd", CommandCatalog.flexdataQueryCmd());

		// QueryMultiFlexDataReq is the first FlexData entry whose cmd comes from CommandCodesB;
		// RemoveFlexDataReq after it uses the same source.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.QueryMultiFlexDataReq.class.getName(), ServiceDefine.QueryMultiFlexDataReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$QueryMultiFlexDataReq", ServiceDefine.QueryMultiFlexDataReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$QueryMultiFlexDataReq", ServiceDefine.QueryMultiFlexDataReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$QueryMultiFlexDataRsp", ServiceDefine.QueryMultiFlexDataReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.QueryMultiFlexDataReq.class, typeMap);
		entry.put("cmd", CommandCodesB.queryMultiFlexDataCmd());

		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.RemoveFlexDataReq.class.getName(), ServiceDefine.RemoveFlexDataReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$RemoveFlexDataReq", ServiceDefine.RemoveFlexDataReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$RemoveFlexDataReq", ServiceDefine.RemoveFlexDataReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$RemoveFlexDataRsp", ServiceDefine.RemoveFlexDataReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.RemoveFlexDataReq.class, typeMap);
		entry.put("cmd", CommandCodesB.removeFlexDataCmd());

		// AssetAccess
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.QueryAssetAccessPermissionReq.class.getName(), ServiceDefine.QueryAssetAccessPermissionReq.class);
		// From QueryAssetAccessPermissionReq through QueryServerSettingFileReq and the
		// setting-item entries, every cmd comes from CommandCodesB, including the Edge and Node
		// notifications. This entry's key is "...$QueryAssetAccessPermissionReq" and its response
		// is "...$QueryAssetAccessPermissionRsp".
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$QueryAssetAccessPermissionReq", ServiceDefine.QueryAssetAccessPermissionReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$QueryAssetAccessPermissionReq", ServiceDefine.QueryAssetAccessPermissionReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$QueryAssetAccessPermissionRsp", ServiceDefine.QueryAssetAccessPermissionReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.QueryAssetAccessPermissionReq.class, typeMap);
		entry.put("cmd", CommandCodesB.queryAssetAccessPermissionCmd());

		// AddAssetAccessPermissionReq mirrors the query entry above in every step except its class
		// and command, giving the key
		// "com.norsaro.service_framework.ServiceDefine$AddAssetAccessPermissionReq".
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.AddAssetAccessPermissionReq.class.getName(), ServiceDefine.AddAssetAccessPermissionReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$AddAssetAccessPermissionReq", ServiceDefine.AddAssetAccessPermissionReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$AddAssetAccessPermissionReq", ServiceDefine.AddAssetAccessPermissionReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$AddAssetAccessPermissionRsp", ServiceDefine.AddAssetAccessPermissionReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.AddAssetAccessPermissionReq.class, typeMap);
		entry.put("cmd", CommandCodesB.addAssetAccessPermissionCmd());

		// Edge
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.EdgeChangedNotification.class.getName(), ServiceDefine.EdgeChangedNotification.class);
		// EdgeChangedNotification is keyed separately from AddEdgeReq, UpdateEdgeReq,
		// RemoveEdgeReq and CheckEdgeReq further down. Those requests use CommandCodesC, while
		// this notification uses CommandCodesB.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$EdgeChangedNotification", ServiceDefine.EdgeChangedNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$EdgeChangedNotification", ServiceDefine.EdgeChangedNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", true, ServiceDefine.EdgeChangedNotification.class, typeMap);
		entry.put("cmd", CommandCodesB.edgeChangedCmd());

		// Node
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.NodeChangedNotification.class.getName(), ServiceDefine.NodeChangedNotification.class);
		// NodeChangedNotification likewise uses CommandCodesB, whereas AddNodeReq and
		// RemoveNodeReq later take their commands from CommandCodesC.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$NodeChangedNotification", ServiceDefine.NodeChangedNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$NodeChangedNotification", ServiceDefine.NodeChangedNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", true, ServiceDefine.NodeChangedNotification.class, typeMap);
		entry.put("cmd", CommandCodesB.nodeChangedCmd());

		// Asset
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.ResetAssetAccessPermissionReq.class.getName(), ServiceDefine.ResetAssetAccessPermissionReq.class);
		// ResetAssetAccessPermissionReq resumes the request entries after the two notifications:
		// response "...$ResetAssetAccessPermissionRsp", isNotification false and a CommandCodesB
		// cmd.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$ResetAssetAccessPermissionReq", ServiceDefine.ResetAssetAccessPermissionReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$ResetAssetAccessPermissionReq", ServiceDefine.ResetAssetAccessPermissionReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$ResetAssetAccessPermissionRsp", ServiceDefine.ResetAssetAccessPermissionReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.ResetAssetAccessPermissionReq.class, typeMap);
		entry.put("cmd", CommandCodesB.resetAssetAccessPermissionCmd());

		// RemoveAssetAccessPermissionReq differs from the reset entry above only in class and
		// command; the step order is identical, so the two can be checked line by line against
		// each other.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.RemoveAssetAccessPermissionReq.class.getName(), ServiceDefine.RemoveAssetAccessPermissionReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$RemoveAssetAccessPermissionReq", ServiceDefine.RemoveAssetAccessPermissionReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$RemoveAssetAccessPermissionReq", ServiceDefine.RemoveAssetAccessPermissionReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$RemoveAssetAccessPermissionRsp", ServiceDefine.RemoveAssetAccessPermissionReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.RemoveAssetAccessPermissionReq.class, typeMap);
		entry.put("cmd", CommandCodesB.removeAssetAccessPermissionCmd());

		// FindAssetByUserRecursivelyReq, FindAssetByObjectReq and
		// FindPermissionObjectIdByAssetIdReq each get five keys from their blocks and no need_auth
		// string.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.FindAssetByUserRecursivelyReq.class.getName(), ServiceDefine.FindAssetByUserRecursivelyReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$FindAssetByUserRecursivelyReq", ServiceDefine.FindAssetByUserRecursivelyReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$FindAssetByUserRecursivelyReq", ServiceDefine.FindAssetByUserRecursivelyReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$FindAssetByUserRecursivelyRsp", ServiceDefine.FindAssetByUserRecursivelyReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.FindAssetByUserRecursivelyReq.class, typeMap);
		entry.put("cmd", CommandCodesB.findAssetByUserRecursivelyCmd());

		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.FindAssetByObjectReq.class.getName(), ServiceDefine.FindAssetByObjectReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$FindAssetByObjectReq", ServiceDefine.FindAssetByObjectReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$FindAssetByObjectReq", ServiceDefine.FindAssetByObjectReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$FindAssetByObjectRsp", ServiceDefine.FindAssetByObjectReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.FindAssetByObjectReq.class, typeMap);
		entry.put("cmd", CommandCodesB.findAssetByObjectCmd());

		// The call is wrapped for width only; the key is
		// "...ServiceDefine$FindPermissionObjectIdByAssetIdReq" and the response string names
		// "...ServiceDefine$FindPermissionObjectIdByAssetIdRsp".
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.FindPermissionObjectIdByAssetIdReq.class.getName(),
			ServiceDefine.FindPermissionObjectIdByAssetIdReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$FindPermissionObjectIdByAssetIdReq",
			ServiceDefine.FindPermissionObjectIdByAssetIdReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$FindPermissionObjectIdByAssetIdReq",
			ServiceDefine.FindPermissionObjectIdByAssetIdReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$FindPermissionObjectIdByAssetIdRsp",
			ServiceDefine.FindPermissionObjectIdByAssetIdReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.FindPermissionObjectIdByAssetIdReq.class, typeMap);
		entry.put("cmd", CommandCodesB.findPermissionObjectIdByAssetIdCmd());

		// AssetDeletedNotification sits among asset requests but is a notification: isNotification
		// true, no response string, and a CommandCodesB cmd.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.AssetDeletedNotification.class.getName(), ServiceDefine.AssetDeletedNotification.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$AssetDeletedNotification", ServiceDefine.AssetDeletedNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$AssetDeletedNotification", ServiceDefine.AssetDeletedNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", true, ServiceDefine.AssetDeletedNotification.class, typeMap);
		entry.put("cmd", CommandCodesB.assetDeletedCmd());

		// SetSnippetReq, DeleteSnippetReq and GetSnippetReq form a set whose cmd values all come
		// from CommandCodesB and whose responses follow the same Req-to-Rsp naming.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.SetSnippetReq.class.getName(), ServiceDefine.SetSnippetReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$SetSnippetReq", ServiceDefine.SetSnippetReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$SetSnippetReq", ServiceDefine.SetSnippetReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$SetSnippetRsp", ServiceDefine.SetSnippetReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.SetSnippetReq.class, typeMap);
		entry.put("cmd", CommandCodesB.setSnippetCmd());

		// DeleteSnippetReq's key is "com.norsaro.service_framework.ServiceDefine$DeleteSnippetReq"
		// and its response is "...ServiceDefine$DeleteSnippetRsp".
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.DeleteSnippetReq.class.getName(), ServiceDefine.DeleteSnippetReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$DeleteSnippetReq", ServiceDefine.DeleteSnippetReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$DeleteSnippetReq", ServiceDefine.DeleteSnippetReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$DeleteSnippetRsp", ServiceDefine.DeleteSnippetReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.DeleteSnippetReq.class, typeMap);
		entry.put("cmd", CommandCodesB.deleteSnippetCmd());

		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.GetSnippetReq.class.getName(), ServiceDefine.GetSnippetReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$GetSnippetReq", ServiceDefine.GetSnippetReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$GetSnippetReq", ServiceDefine.GetSnippetReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$GetSnippetRsp", ServiceDefine.GetSnippetReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.GetSnippetReq.class, typeMap);
		entry.put("cmd", CommandCodesB.getSnippetCmd());

		// QueryServerAssetsReq maps to ServiceDefine$QueryServerAssetsRsp with a CommandCodesB cmd
		// and no need_auth string.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.QueryServerAssetsReq.class.getName(), ServiceDefine.QueryServerAssetsReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$QueryServerAssetsReq", ServiceDefine.QueryServerAssetsReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$QueryServerAssetsReq", ServiceDefine.QueryServerAssetsReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$QueryServerAssetsRsp", ServiceDefine.QueryServerAssetsReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.QueryServerAssetsReq.class, typeMap);
		entry.put("cmd", CommandCodesB.queryServerAssetsCmd());

		// ServerFile
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.QueryServerSettingFileReq.class.getName(), ServiceDefine.QueryServerSettingFileReq.class);
		// The setting-file and setting-item entries from here through RemoveSettingItemReq all use
		// CommandCodesB and set no need_auth, so each gets five keys from its block.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$QueryServerSettingFileReq", ServiceDefine.QueryServerSettingFileReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$QueryServerSettingFileReq", ServiceDefine.QueryServerSettingFileReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$QueryServerSettingFileRsp", ServiceDefine.QueryServerSettingFileReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.QueryServerSettingFileReq.class, typeMap);
		entry.put("cmd", CommandCodesB.queryServerSettingFileCmd());

		// QueryMergedSettingItemReq's key is "...ServiceDefine$QueryMergedSettingItemReq"; it is
		// looked up separately from the update, add and remove setting-item entries that follow.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.QueryMergedSettingItemReq.class.getName(), ServiceDefine.QueryMergedSettingItemReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$QueryMergedSettingItemReq", ServiceDefine.QueryMergedSettingItemReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$QueryMergedSettingItemReq", ServiceDefine.QueryMergedSettingItemReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$QueryMergedSettingItemRsp", ServiceDefine.QueryMergedSettingItemReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.QueryMergedSettingItemReq.class, typeMap);
		entry.put("cmd", CommandCodesB.queryMergedSettingItemCmd());

		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.UpdateSettingItemReq.class.getName(), ServiceDefine.UpdateSettingItemReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$UpdateSettingItemReq", ServiceDefine.UpdateSettingItemReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$UpdateSettingItemReq", ServiceDefine.UpdateSettingItemReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$UpdateSettingItemRsp", ServiceDefine.UpdateSettingItemReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.UpdateSettingItemReq.class, typeMap);
		entry.put("cmd", CommandCodesB.updateSettingItemCmd());

		// AddSettingItemReq sits between the update and remove entries and follows the same
		// five-step shape, with response ServiceDefine$AddSettingItemRsp.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.AddSettingItemReq.class.getName(), ServiceDefine.AddSettingItemReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$AddSettingItemReq", ServiceDefine.AddSettingItemReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$AddSettingItemReq", ServiceDefine.AddSettingItemReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$AddSettingItemRsp", ServiceDefine.AddSettingItemReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.AddSettingItemReq.class, typeMap);
		entry.put("cmd", CommandCodesB.addSettingItemCmd());

		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.RemoveSettingItemReq.class.getName(), ServiceDefine.RemoveSettingItemReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$RemoveSettingItemReq", ServiceDefine.RemoveSettingItemReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$RemoveSettingItemReq", ServiceDefine.RemoveSettingItemReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$RemoveSettingItemRsp", ServiceDefine.RemoveSettingItemReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.RemoveSettingItemReq.class, typeMap);
		entry.put("cmd", CommandCodesB.removeSettingItemCmd());

		// GenerateWechatLoginURLReq opens a stretch of account and login entries, several of which
		// set need_auth "false". This entry does so at the step after isNotification and takes its
		// cmd from CommandCodesB.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.GenerateWechatLoginURLReq.class.getName(), ServiceDefine.GenerateWechatLoginURLReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$GenerateWechatLoginURLReq", ServiceDefine.GenerateWechatLoginURLReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$GenerateWechatLoginURLReq", ServiceDefine.GenerateWechatLoginURLReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$GenerateWechatLoginURLRsp", ServiceDefine.GenerateWechatLoginURLReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.GenerateWechatLoginURLReq.class, typeMap);
		// need_auth runs after isNotification here, the same position it has in every block that
		// sets it.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "need_auth", "false", ServiceDefine.GenerateWechatLoginURLReq.class, typeMap);
		entry.put("cmd", CommandCodesB.generateWechatLoginUrlCmd());

		// DeleteQRcodeID
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.DeleteQRCodeIDReq.class.getName(), ServiceDefine.DeleteQRCodeIDReq.class);
		// DeleteQRCodeIDReq and QuerySessionIdByQRCodeIdReq spell ID and Id differently in their
		// class names, and each literal copies its own class's letter case, which getName() keys
		// require exactly.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$DeleteQRCodeIDReq", ServiceDefine.DeleteQRCodeIDReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$DeleteQRCodeIDReq", ServiceDefine.DeleteQRCodeIDReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$DeleteQRCodeIDRsp", ServiceDefine.DeleteQRCodeIDReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.DeleteQRCodeIDReq.class, typeMap);
		entry.put("cmd", CommandCodesB.deleteQrCodeIdCmd());

		// QuerySessionIDbyQRcodeID
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.QuerySessionIdByQRCodeIdReq.class.getName(), ServiceDefine.QuerySessionIdByQRCodeIdReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$QuerySessionIdByQRCodeIdReq", ServiceDefine.QuerySessionIdByQRCodeIdReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$QuerySessionIdByQRCodeIdReq", ServiceDefine.QuerySessionIdByQRCodeIdReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$QuerySessionIdByQRCodeIdRsp", ServiceDefine.QuerySessionIdByQRCodeIdReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.QuerySessionIdByQRCodeIdReq.class, typeMap);
		entry.put("cmd", CommandCodesB.querySessionIdByQrCodeIdCmd());

		// GetWeChatTokenReq uses CommandCodesB, while GetWeChatUserInfoReq just after uses
		// CommandCodesC; neither sets need_auth.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.GetWeChatTokenReq.class.getName(), ServiceDefine.GetWeChatTokenReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$GetWeChatTokenReq", ServiceDefine.GetWeChatTokenReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$GetWeChatTokenReq", ServiceDefine.GetWeChatTokenReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$GetWeChatTokenRsp", ServiceDefine.GetWeChatTokenReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.GetWeChatTokenReq.class, typeMap);
		entry.put("cmd", CommandCodesB.getWeChatTokenCmd());

		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.GetWeChatUserInfoReq.class.getName(), ServiceDefine.GetWeChatUserInfoReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$GetWeChatUserInfoReq", ServiceDefine.GetWeChatUserInfoReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$GetWeChatUserInfoReq", ServiceDefine.GetWeChatUserInfoReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$GetWeChatUserInfoRsp", ServiceDefine.GetWeChatUserInfoReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.GetWeChatUserInfoReq.class, typeMap);
		entry.put("cmd", CommandCodesC.getWeChatUserInfoCmd());

		// GetWeChatScanQrCodeInfo
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.GetWeChatScanQrCodeInfoReq.class.getName(), ServiceDefine.GetWeChatScanQrCodeInfoReq.class);
		// need_auth "false" is set here and cmd comes from CommandCodesC. The account-creation
		// entries that follow also set need_auth "false".
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$GetWeChatScanQrCodeInfoReq", ServiceDefine.GetWeChatScanQrCodeInfoReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$GetWeChatScanQrCodeInfoReq", ServiceDefine.GetWeChatScanQrCodeInfoReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$GetWeChatScanQrCodeInfoRsp", ServiceDefine.GetWeChatScanQrCodeInfoReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.GetWeChatScanQrCodeInfoReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "need_auth", "false", ServiceDefine.GetWeChatScanQrCodeInfoReq.class, typeMap);
		entry.put("cmd", CommandCodesC.getWeChatScanQrCodeInfoCmd());

		// GeneratedAccountByWechatId
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.GeneratedAccountByWechatIdReq.class.getName(), ServiceDefine.GeneratedAccountByWechatIdReq.class);
		// GeneratedAccountByWechatIdReq is keyed by
		// "...ServiceDefine$GeneratedAccountByWechatIdReq" and gets six keys from this block,
		// need_auth "false" among them.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$GeneratedAccountByWechatIdReq", ServiceDefine.GeneratedAccountByWechatIdReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$GeneratedAccountByWechatIdReq", ServiceDefine.GeneratedAccountByWechatIdReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$GeneratedAccountByWechatIdRsp", ServiceDefine.GeneratedAccountByWechatIdReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.GeneratedAccountByWechatIdReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "need_auth", "false", ServiceDefine.GeneratedAccountByWechatIdReq.class, typeMap);
		entry.put("cmd", CommandCodesC.generatedAccountByWechatIdCmd());

		// QueryAccountByThirdpartyId
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.QueryAccountByThridpartyIdReq.class.getName(), ServiceDefine.QueryAccountByThridpartyIdReq.class);
		// QueryAccountByThridpartyIdReq sets no need_auth, unlike the account-creation entries on
		// either side of it, and takes its cmd from CommandCodesC.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$QueryAccountByThridpartyIdReq", ServiceDefine.QueryAccountByThridpartyIdReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$QueryAccountByThridpartyIdReq", ServiceDefine.QueryAccountByThridpartyIdReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$QueryAccountByThridpartyIdRsp", ServiceDefine.QueryAccountByThridpartyIdReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.QueryAccountByThridpartyIdReq.class, typeMap);
		entry.put("cmd", CommandCodesC.queryAccountByThirdpartyIdCmd());

		// GeneratedAccountByEmail
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.GeneratedAccountByEmailReq.class.getName(), ServiceDefine.GeneratedAccountByEmailReq.class);
		// GeneratedAccountByEmailReq and GeneratedAccountByTelReq below repeat the
		// account-creation shape: six keys from the block, need_auth "false" among them, and a
		// CommandCodesC cmd.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$GeneratedAccountByEmailReq", ServiceDefine.GeneratedAccountByEmailReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$GeneratedAccountByEmailReq", ServiceDefine.GeneratedAccountByEmailReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$GeneratedAccountByEmailRsp", ServiceDefine.GeneratedAccountByEmailReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.GeneratedAccountByEmailReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "need_auth", "false", ServiceDefine.GeneratedAccountByEmailReq.class, typeMap);
		entry.put("cmd", CommandCodesC.generatedAccountByEmailCmd());

		// GeneratedAccountByTel
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.GeneratedAccountByTelReq.class.getName(), ServiceDefine.GeneratedAccountByTelReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$GeneratedAccountByTelReq", ServiceDefine.GeneratedAccountByTelReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$GeneratedAccountByTelReq", ServiceDefine.GeneratedAccountByTelReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$GeneratedAccountByTelRsp", ServiceDefine.GeneratedAccountByTelReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.GeneratedAccountByTelReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "need_auth", "false", ServiceDefine.GeneratedAccountByTelReq.class, typeMap);
		entry.put("cmd", CommandCodesC.generatedAccountByTelCmd());

		// QueryAccountInfoByAccountID
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.QueryAccountInfoByAccountIdReq.class.getName(), ServiceDefine.QueryAccountInfoByAccountIdReq.class);
		// QueryAccountInfoByAccountIdReq sets need_auth "false" while QueryAccountsByIdsReq just
		// after sets none, so the two account queries differ in that key.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$QueryAccountInfoByAccountIdReq", ServiceDefine.QueryAccountInfoByAccountIdReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$QueryAccountInfoByAccountIdReq", ServiceDefine.QueryAccountInfoByAccountIdReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$QueryAccountInfoByAccountIdRsp", ServiceDefine.QueryAccountInfoByAccountIdReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.QueryAccountInfoByAccountIdReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "need_auth", "false", ServiceDefine.QueryAccountInfoByAccountIdReq.class, typeMap);
		entry.put("cmd", CommandCodesC.queryAccountInfoByAccountIdCmd());

		// QueryAccountByIDs
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.QueryAccountsByIdsReq.class.getName(), ServiceDefine.QueryAccountsByIdsReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$QueryAccountsByIdsReq", ServiceDefine.QueryAccountsByIdsReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$QueryAccountsByIdsReq", ServiceDefine.QueryAccountsByIdsReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$QueryAccountsByIdsRsp", ServiceDefine.QueryAccountsByIdsReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.QueryAccountsByIdsReq.class, typeMap);
		entry.put("cmd", CommandCodesC.queryAccountsByIdsCmd());

		// DebugDump
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.DebugDumpNotification.class.getName(), ServiceDefine.DebugDumpNotification.class);
		// DebugDumpNotification is a notification with a CommandCodesC cmd; unlike
		// ClientConnectionDisconnectNotification it puts no create_tasklet string.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$DebugDumpNotification", ServiceDefine.DebugDumpNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$DebugDumpNotification", ServiceDefine.DebugDumpNotification.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", true, ServiceDefine.DebugDumpNotification.class, typeMap);
		entry.put("cmd", CommandCodesC.debugDumpCmd());

		// GeneratedAccountByAppleId
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.GeneratedAccountByAppleIdReq.class.getName(), ServiceDefine.GeneratedAccountByAppleIdReq.class);
		// GeneratedAccountByAppleIdReq is the last of the account-creation entries, built like the
		// others with need_auth "false" and a CommandCodesC cmd.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$GeneratedAccountByAppleIdReq", ServiceDefine.GeneratedAccountByAppleIdReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$GeneratedAccountByAppleIdReq", ServiceDefine.GeneratedAccountByAppleIdReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$GeneratedAccountByAppleIdRsp", ServiceDefine.GeneratedAccountByAppleIdReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.GeneratedAccountByAppleIdReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "need_auth", "false", ServiceDefine.GeneratedAccountByAppleIdReq.class, typeMap);
		entry.put("cmd", CommandCodesC.generatedAccountByAppleIdCmd());

		// Edge
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.AddEdgeReq.class.getName(), ServiceDefine.AddEdgeReq.class);
		// The four Edge requests and the two Node requests that follow all use CommandCodesC;
		// their keys end in ServiceDefine$AddEdgeReq, $UpdateEdgeReq, $RemoveEdgeReq,
		// $CheckEdgeReq, $AddNodeReq and $RemoveNodeReq.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$AddEdgeReq", ServiceDefine.AddEdgeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$AddEdgeReq", ServiceDefine.AddEdgeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$AddEdgeRsp", ServiceDefine.AddEdgeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.AddEdgeReq.class, typeMap);
		entry.put("cmd", CommandCodesC.addEdgeCmd());

		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.UpdateEdgeReq.class.getName(), ServiceDefine.UpdateEdgeReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$UpdateEdgeReq", ServiceDefine.UpdateEdgeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$UpdateEdgeReq", ServiceDefine.UpdateEdgeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$UpdateEdgeRsp", ServiceDefine.UpdateEdgeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.UpdateEdgeReq.class, typeMap);
		entry.put("cmd", CommandCodesC.updateEdgeCmd());

		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.RemoveEdgeReq.class.getName(), ServiceDefine.RemoveEdgeReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$RemoveEdgeReq", ServiceDefine.RemoveEdgeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$RemoveEdgeReq", ServiceDefine.RemoveEdgeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$RemoveEdgeRsp", ServiceDefine.RemoveEdgeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.RemoveEdgeReq.class, typeMap);
		entry.put("cmd", CommandCodesC.removeEdgeCmd());

		// CheckEdgeReq gets a response name, ServiceDefine$CheckEdgeRsp, like the other edge
		// requests, so callers of this message expect a reply entry in the same way.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.CheckEdgeReq.class.getName(), ServiceDefine.CheckEdgeReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$CheckEdgeReq", ServiceDefine.CheckEdgeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$CheckEdgeReq", ServiceDefine.CheckEdgeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$CheckEdgeRsp", ServiceDefine.CheckEdgeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.CheckEdgeReq.class, typeMap);
		entry.put("cmd", CommandCodesC.checkEdgeCmd());

		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.AddNodeReq.class.getName(), ServiceDefine.AddNodeReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$AddNodeReq", ServiceDefine.AddNodeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$AddNodeReq", ServiceDefine.AddNodeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$AddNodeRsp", ServiceDefine.AddNodeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.AddNodeReq.class, typeMap);
		entry.put("cmd", CommandCodesC.addNodeCmd());

		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.RemoveNodeReq.class.getName(), ServiceDefine.RemoveNodeReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$RemoveNodeReq", ServiceDefine.RemoveNodeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$RemoveNodeReq", ServiceDefine.RemoveNodeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$RemoveNodeRsp", ServiceDefine.RemoveNodeReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.RemoveNodeReq.class, typeMap);
		entry.put("cmd", CommandCodesC.removeNodeCmd());

		// GraphStreamTransactionReq maps to ServiceDefine$GraphStreamTransactionRsp, with its cmd
		// from CommandCodesC like the edge and node requests before it.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.GraphStreamTransactionReq.class.getName(), ServiceDefine.GraphStreamTransactionReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$GraphStreamTransactionReq", ServiceDefine.GraphStreamTransactionReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$GraphStreamTransactionReq", ServiceDefine.GraphStreamTransactionReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$GraphStreamTransactionRsp", ServiceDefine.GraphStreamTransactionReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.GraphStreamTransactionReq.class, typeMap);
		entry.put("cmd", CommandCodesC.graphStreamTransactionCmd());

		// The worker lifecycle entries start here: register, heartbeat and unregister, then
		// assigned-task query, assigned-task change and task status update. Each is a request with
		// a Rsp name and a CommandCodesC cmd.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.RegisterWorkerReq.class.getName(), ServiceDefine.RegisterWorkerReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$RegisterWorkerReq", ServiceDefine.RegisterWorkerReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$RegisterWorkerReq", ServiceDefine.RegisterWorkerReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$RegisterWorkerRsp", ServiceDefine.RegisterWorkerReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.RegisterWorkerReq.class, typeMap);
		entry.put("cmd", CommandCodesC.registerWorkerCmd());

		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.HeartbeatWorkerReq.class.getName(), ServiceDefine.HeartbeatWorkerReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$HeartbeatWorkerReq", ServiceDefine.HeartbeatWorkerReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$HeartbeatWorkerReq", ServiceDefine.HeartbeatWorkerReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$HeartbeatWorkerRsp", ServiceDefine.HeartbeatWorkerReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.HeartbeatWorkerReq.class, typeMap);
		entry.put("cmd", CommandCodesC.heartbeatWorkerCmd());

		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.UnRegisterWorkerReq.class.getName(), ServiceDefine.UnRegisterWorkerReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$UnRegisterWorkerReq", ServiceDefine.UnRegisterWorkerReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$UnRegisterWorkerReq", ServiceDefine.UnRegisterWorkerReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$UnRegisterWorkerRsp", ServiceDefine.UnRegisterWorkerReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.UnRegisterWorkerReq.class, typeMap);
		entry.put("cmd", CommandCodesC.unRegisterWorkerCmd());

		// The call is wrapped for width only; the key is
		// "...ServiceDefine$QueryWorkerAssignedTaskReq" and the entry gets five keys from this
		// block.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.QueryWorkerAssignedTaskReq.class.getName(), ServiceDefine.QueryWorkerAssignedTaskReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$QueryWorkerAssignedTaskReq",
			ServiceDefine.QueryWorkerAssignedTaskReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$QueryWorkerAssignedTaskReq",
			ServiceDefine.QueryWorkerAssignedTaskReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$QueryWorkerAssignedTaskRsp",
			ServiceDefine.QueryWorkerAssignedTaskReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.QueryWorkerAssignedTaskReq.class, typeMap);
		entry.put("cmd", CommandCodesC.queryWorkerAssignedTaskCmd());

		// WorkerAssignedTaskChangedReq ends in Req and has isNotification false, so it carries the
		// response "...$WorkerAssignedTaskChangedRsp" even though its name describes a change
		// event.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.WorkerAssignedTaskChangedReq.class.getName(),
			ServiceDefine.WorkerAssignedTaskChangedReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$WorkerAssignedTaskChangedReq",
			ServiceDefine.WorkerAssignedTaskChangedReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$WorkerAssignedTaskChangedReq",
			ServiceDefine.WorkerAssignedTaskChangedReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$WorkerAssignedTaskChangedRsp",
			ServiceDefine.WorkerAssignedTaskChangedReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.WorkerAssignedTaskChangedReq.class, typeMap);
		entry.put("cmd", CommandCodesC.workerAssignedTaskChangedCmd());

		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.UpdateWorkerTaskStatusReq.class.getName(),
			ServiceDefine.UpdateWorkerTaskStatusReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$UpdateWorkerTaskStatusReq",
			ServiceDefine.UpdateWorkerTaskStatusReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$UpdateWorkerTaskStatusReq",
			ServiceDefine.UpdateWorkerTaskStatusReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$UpdateWorkerTaskStatusRsp",
			ServiceDefine.UpdateWorkerTaskStatusReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.UpdateWorkerTaskStatusReq.class, typeMap);
		entry.put("cmd", CommandCodesC.updateWorkerTaskStatusCmd());

		// SendThirdpartyPushReq and SendPushByTokenReq use CommandCodesC; the two thirdparty
		// push-data entries after them switch to CmdValueBuilder.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.SendThirdpartyPushReq.class.getName(), ServiceDefine.SendThirdpartyPushReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$SendThirdpartyPushReq", ServiceDefine.SendThirdpartyPushReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$SendThirdpartyPushReq", ServiceDefine.SendThirdpartyPushReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$SendThirdpartyPushRsp", ServiceDefine.SendThirdpartyPushReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.SendThirdpartyPushReq.class, typeMap);
		entry.put("cmd", CommandCodesC.sendThirdpartyPushCmd());

		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.SendPushByTokenReq.class.getName(), ServiceDefine.SendPushByTokenReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$SendPushByTokenReq", ServiceDefine.SendPushByTokenReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$SendPushByTokenReq", ServiceDefine.SendPushByTokenReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$SendPushByTokenRsp", ServiceDefine.SendPushByTokenReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.SendPushByTokenReq.class, typeMap);
		entry.put("cmd", CommandCodesC.sendPushByTokenCmd());

		// AddThirdpartyPushDataReq's key is "...ServiceDefine$AddThirdpartyPushDataReq"; it and
		// QueryThirdpartyPushDataReq below are separate entries with separate Rsp names.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.AddThirdpartyPushDataReq.class.getName(), ServiceDefine.AddThirdpartyPushDataReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$AddThirdpartyPushDataReq", ServiceDefine.AddThirdpartyPushDataReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$AddThirdpartyPushDataReq", ServiceDefine.AddThirdpartyPushDataReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$AddThirdpartyPushDataRsp", ServiceDefine.AddThirdpartyPushDataReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.AddThirdpartyPushDataReq.class, typeMap);
		entry.put("cmd", CmdValueBuilder.addThirdpartyPushDataCmd());

		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.QueryThirdpartyPushDataReq.class.getName(), ServiceDefine.QueryThirdpartyPushDataReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$QueryThirdpartyPushDataReq", ServiceDefine.QueryThirdpartyPushDataReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$QueryThirdpartyPushDataReq", ServiceDefine.QueryThirdpartyPushDataReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$QueryThirdpartyPushDataRsp", ServiceDefine.QueryThirdpartyPushDataReq.class,
			typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.QueryThirdpartyPushDataReq.class, typeMap);
		entry.put("cmd", CmdValueBuilder.queryThirdpartyPushDataCmd());

		// SubmitTaskReq and RemoveTaskReq take their cmd from CmdValueBuilder, as do the remaining
		// entries through AccessInfoReq.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.SubmitTaskReq.class.getName(), ServiceDefine.SubmitTaskReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$SubmitTaskReq", ServiceDefine.SubmitTaskReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$SubmitTaskReq", ServiceDefine.SubmitTaskReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$SubmitTaskRsp", ServiceDefine.SubmitTaskReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.SubmitTaskReq.class, typeMap);
		entry.put("cmd", CmdValueBuilder.submitTaskCmd());

		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.RemoveTaskReq.class.getName(), ServiceDefine.RemoveTaskReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$RemoveTaskReq", ServiceDefine.RemoveTaskReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$RemoveTaskReq", ServiceDefine.RemoveTaskReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$RemoveTaskRsp", ServiceDefine.RemoveTaskReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.RemoveTaskReq.class, typeMap);
		entry.put("cmd", CmdValueBuilder.removeTaskCmd());

		// CheckAppVersionReq is the last entry with need_auth "false", put after isNotification
		// and before cmd like the others.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.CheckAppVersionReq.class.getName(), ServiceDefine.CheckAppVersionReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$CheckAppVersionReq", ServiceDefine.CheckAppVersionReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$CheckAppVersionReq", ServiceDefine.CheckAppVersionReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$CheckAppVersionRsp", ServiceDefine.CheckAppVersionReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.CheckAppVersionReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "need_auth", "false", ServiceDefine.CheckAppVersionReq.class, typeMap);
		entry.put("cmd", CmdValueBuilder.checkAppVersionCmd());

		// ReplayOnlineStatusReq is a different key from OnlineStatusChangedReq near the top, and
		// the two use different command sources: CmdValueBuilder here and CommandCodesB there.
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.ReplayOnlineStatusReq.class.getName(), ServiceDefine.ReplayOnlineStatusReq.class);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$ReplayOnlineStatusReq", ServiceDefine.ReplayOnlineStatusReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$ReplayOnlineStatusReq", ServiceDefine.ReplayOnlineStatusReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$ReplayOnlineStatusRsp", ServiceDefine.ReplayOnlineStatusReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.ReplayOnlineStatusReq.class, typeMap);
		entry.put("cmd", CmdValueBuilder.replayOnlineStatusCmd());

		// accessinfo
		entry = (Map<String, Object>) NestedMapBuilder.putNestedMapByClass(typeMap, ServiceDefine.AccessInfoReq.class.getName(), ServiceDefine.AccessInfoReq.class);
		// AccessInfoReq is the final entry, with response ServiceDefine$AccessInfoRsp and cmd as
		// the last value written before the table is returned.
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "type", "com.norsaro.service_framework.ServiceDefine$AccessInfoReq", ServiceDefine.AccessInfoReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "request", "com.norsaro.service_framework.ServiceDefine$AccessInfoReq", ServiceDefine.AccessInfoReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putStringAndGetByClass(entry, "response", "com.norsaro.service_framework.ServiceDefine$AccessInfoRsp", ServiceDefine.AccessInfoReq.class, typeMap);
		entry = (Map<String, Object>) NestedMapBuilder.putBooleanAndGetByClass(entry, "isNotification", false, ServiceDefine.AccessInfoReq.class, typeMap);
		entry.put("cmd", CmdValueBuilder.accessInfoCmd());
		// The table is returned without wrapping, so the caller receives the same HashMap the
		// helpers were given and may add or remove entries. Each call builds its own new table, so
		// such changes stay with that caller's copy.
		return typeMap;
	}
}
