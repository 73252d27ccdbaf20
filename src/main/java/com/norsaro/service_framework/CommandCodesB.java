/*
 * Gives each service command its list form by passing a single name to CmdValueBuilder.cmds, so
 * every call returns a new unmodifiable one-element list. The getters cover asset permissions,
 * setting items, snippets, QR codes, login, flex data and change notifications. No state is kept,
 * so the getters may be called in any order and from any thread, and two calls never return the
 * same list object.
 */
package com.norsaro.service_framework;

import com.norsaro.Constants;

import java.util.List;

/**
 * Command lists for ServiceDefineTypeMap entries, in the form CommandCatalog gives them.
 * Strings that Constants names come from there; the others follow the "cmd.<name>" form.
 */
public abstract class CommandCodesB
{
	/**
	 * The asset permission commands come as a set: add, query, remove and reset share the
	 * asset-access-permission suffix and differ only in the verb.
	 */
	public static List addAssetAccessPermissionCmd()
	{
		return CmdValueBuilder.cmds("cmd.add-asset-access-permission");
	}

	/**
	 * Setting items have add, update and remove commands and a merged query, each with its own
	 * getter here.
	 */
	public static List addSettingItemCmd()
	{
		return CmdValueBuilder.cmds("cmd.add-setting-item");
	}

	/**
	 * asset-deleted, edge-changed, node-changed and online-status-changed are past-tense names,
	 * unlike the request-style commands around them.
	 */
	public static List assetDeletedCmd()
	{
		return CmdValueBuilder.cmds("cmd.asset-deleted");
	}

	public static List deleteQrCodeIdCmd()
	{
		// The strings write qrcode as one word while the method names split it as QrCode, so a
		// search by method name does not find the string.
		return CmdValueBuilder.cmds("cmd.delete-qrcode-id");
	}

	public static List deleteSnippetCmd()
	{
		// Snippet commands come as get, set and delete, each with its own getter.
		return CmdValueBuilder.cmds("cmd.delete-snippet");
	}

	public static List edgeChangedCmd()
	{
		return CmdValueBuilder.cmds("cmd.edge-changed");
	}

	public static List findAssetByObjectCmd()
	{
		return CmdValueBuilder.cmds("cmd.find-asset-by-object");
	}

	public static List findAssetByUserRecursivelyCmd()
	{
		return CmdValueBuilder.cmds("cmd.find-asset-by-user-recursively");
	}

	public static List findPermissionObjectIdByAssetIdCmd()
	{
		return CmdValueBuilder.cmds("cmd.find-permission-object-id-by-asset-id");
	}

	public static List generateWechatLoginUrlCmd()
	{
		return CmdValueBuilder.cmds("cmd.generate-wechat-login-url");
	}

	public static List getSnippetCmd()
	{
		return CmdValueBuilder.cmds("cmd.get-snippet");
	}

	public static List getWeChatTokenCmd()
	{
		return CmdValueBuilder.cmds("cmd.get-wechat-token");
	}

	public static List handShakeCmd()
	{
		// The handshake text comes from Constants.HANDSHAKE_SESSION_INIT rather than a literal, so
		// it changes with that constant and a null value would fail in cmds.
		return CmdValueBuilder.cmds(Constants.HANDSHAKE_SESSION_INIT);
	}

	public static List hasLoginPasswordCmd()
	{
		return CmdValueBuilder.cmds("cmd.has-login-password");
	}

	/**
	 * Like every getter here, a new list is built per call, so comparing results needs equals, not
	 * ==.
	 */
	public static List heartbeatReceivedCmd()
	{
		return CmdValueBuilder.cmds("cmd.heartbeat-received");
	}

	public static List nodeChangedCmd()
	{
		return CmdValueBuilder.cmds("cmd.node-changed");
	}

	public static List onlineStatusChangedCmd()
	{
		return CmdValueBuilder.cmds("cmd.online-status-changed");
	}

	public static List queryAssetAccessPermissionCmd()
	{
		return CmdValueBuilder.cmds("cmd.query-asset-access-permission");
	}

	public static List queryMergedSettingItemCmd()
	{
		return CmdValueBuilder.cmds("cmd.query-merged-setting-item");
	}

	/**
	 * The flex data commands come as a multi-item query and a remove.
	 */
	public static List queryMultiFlexDataCmd()
	{
		return CmdValueBuilder.cmds("cmd.query-multi-flex-data");
	}

	public static List queryServerAssetsCmd()
	{
		return CmdValueBuilder.cmds("cmd.query-server-assets");
	}

	public static List queryServerSettingFileCmd()
	{
		return CmdValueBuilder.cmds("cmd.query-server-setting-file");
	}

	public static List querySessionIdByQrCodeIdCmd()
	{
		return CmdValueBuilder.cmds("cmd.query-session-id-by-qrcode-id");
	}

	public static List removeAssetAccessPermissionCmd()
	{
		return CmdValueBuilder.cmds("cmd.remove-asset-access-permission");
	}

	public static List removeFlexDataCmd()
	{
		return CmdValueBuilder.cmds("cmd.remove-flex-data");
	}

	public static List removeSettingItemCmd()
	{
		return CmdValueBuilder.cmds("cmd.remove-setting-item");
	}

	public static List resetAssetAccessPermissionCmd()
	{
		return CmdValueBuilder.cmds("cmd.reset-asset-access-permission");
	}

	public static List setSnippetCmd()
	{
		return CmdValueBuilder.cmds("cmd.set-snippet");
	}

	/**
	 * Login password commands are a has check and an update; sendEmailLoginCodeCmd in
	 * CmdValueBuilder is the related login command there.
	 */
	public static List updateLoginPasswordCmd()
	{
		return CmdValueBuilder.cmds("cmd.update-login-password");
	}

	public static List updateSettingItemCmd()
	{
		return CmdValueBuilder.cmds("cmd.update-setting-item");
	}
}
