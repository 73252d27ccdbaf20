package com.norsaro.service_framework;

import com.norsaro.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Command lists for ServiceDefineTypeMap entries, in the form CommandCatalog gives them.
 * Strings that Constants names come from there; the others follow the "cmd.<name>" form.
 */
public abstract class CommandCodesB
{
	/** Same body as each CommandCatalog method: a new unmodifiable list of the strings in order. */
	private static List cmds(String... values)
	{
		List cmdValues = new ArrayList();
		for (String cmd : values)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		return Collections.unmodifiableList(cmdValues);
	}

	public static List addAssetAccessPermissionCmd()
	{
		return cmds("cmd.add-asset-access-permission");
	}

	public static List addSettingItemCmd()
	{
		return cmds("cmd.add-setting-item");
	}

	public static List assetDeletedCmd()
	{
		return cmds("cmd.asset-deleted");
	}

	public static List deleteQrCodeIdCmd()
	{
		return cmds("cmd.delete-qrcode-id");
	}

	public static List deleteSnippetCmd()
	{
		return cmds("cmd.delete-snippet");
	}

	public static List edgeChangedCmd()
	{
		return cmds("cmd.edge-changed");
	}

	public static List findAssetByObjectCmd()
	{
		return cmds("cmd.find-asset-by-object");
	}

	public static List findAssetByUserRecursivelyCmd()
	{
		return cmds("cmd.find-asset-by-user-recursively");
	}

	public static List findPermissionObjectIdByAssetIdCmd()
	{
		return cmds("cmd.find-permission-object-id-by-asset-id");
	}

	public static List generateWechatLoginUrlCmd()
	{
		return cmds("cmd.generate-wechat-login-url");
	}

	public static List getSnippetCmd()
	{
		return cmds("cmd.get-snippet");
	}

	public static List getWeChatTokenCmd()
	{
		return cmds("cmd.get-wechat-token");
	}

	public static List handShakeCmd()
	{
		return cmds(Constants.HANDSHAKE_SESSION_INIT);
	}

	public static List hasLoginPasswordCmd()
	{
		return cmds("cmd.has-login-password");
	}

	public static List heartbeatReceivedCmd()
	{
		return cmds("cmd.heartbeat-received");
	}

	public static List nodeChangedCmd()
	{
		return cmds("cmd.node-changed");
	}

	public static List onlineStatusChangedCmd()
	{
		return cmds("cmd.online-status-changed");
	}

	public static List queryAssetAccessPermissionCmd()
	{
		return cmds("cmd.query-asset-access-permission");
	}

	public static List queryMergedSettingItemCmd()
	{
		return cmds("cmd.query-merged-setting-item");
	}

	public static List queryMultiFlexDataCmd()
	{
		return cmds("cmd.query-multi-flex-data");
	}

	public static List queryServerAssetsCmd()
	{
		return cmds("cmd.query-server-assets");
	}

	public static List queryServerSettingFileCmd()
	{
		return cmds("cmd.query-server-setting-file");
	}

	public static List querySessionIdByQrCodeIdCmd()
	{
		return cmds("cmd.query-session-id-by-qrcode-id");
	}

	public static List removeAssetAccessPermissionCmd()
	{
		return cmds("cmd.remove-asset-access-permission");
	}

	public static List removeFlexDataCmd()
	{
		return cmds("cmd.remove-flex-data");
	}

	public static List removeSettingItemCmd()
	{
		return cmds("cmd.remove-setting-item");
	}

	public static List resetAssetAccessPermissionCmd()
	{
		return cmds("cmd.reset-asset-access-permission");
	}

	public static List setSnippetCmd()
	{
		return cmds("cmd.set-snippet");
	}

	public static List updateLoginPasswordCmd()
	{
		return cmds("cmd.update-login-password");
	}

	public static List updateSettingItemCmd()
	{
		return cmds("cmd.update-setting-item");
	}
}
