/*
 * Each static method hands one command string to CmdValueBuilder.cmds and returns the list that
 * call builds, so callers ask for a command's list by method name. The class keeps no state and
 * caches nothing. Every call builds its list again, and the methods can be called in any order.
 * Being abstract, the class cannot be instantiated itself and is used only through its static
 * methods.
 */
package com.norsaro.service_framework;

import com.norsaro.Constants;

import java.util.List;

/**
 * Command lists for ServiceDefineTypeMap entries, in the form CommandCatalog gives them.
 * Strings that Constants names come from there; the others follow the "cmd.<name>" form.
 */
public abstract class CommandCodesC
{
	/**
	 * The return type is a raw List, so callers get no element type from here and must cast what
	 * they read from it; the same holds for every method below.
	 */
	public static List addEdgeCmd()
	{
		return CmdValueBuilder.cmds("cmd.add-edge");
	}

	public static List addNodeCmd()
	{
		return CmdValueBuilder.cmds("cmd.add-node");
	}

	public static List checkEdgeCmd()
	{
		return CmdValueBuilder.cmds("cmd.check-edge");
	}

	public static List debugDumpCmd()
	{
		return CmdValueBuilder.cmds("cmd.debug-dump");
	}

	public static List generatedAccountByAppleIdCmd()
	{
		// The four generatedAccountBy methods differ only in the suffix after the shared prefix; a
		// new variant follows the same lowercase, hyphenated form.
		return CmdValueBuilder.cmds("cmd.generated-account-by-appleid");
	}

	public static List generatedAccountByEmailCmd()
	{
		return CmdValueBuilder.cmds("cmd.generated-account-by-email");
	}

	public static List generatedAccountByTelCmd()
	{
		return CmdValueBuilder.cmds("cmd.generated-account-by-tel");
	}

	public static List generatedAccountByWechatIdCmd()
	{
		return CmdValueBuilder.cmds("cmd.generated-account-by-wechatid");
	}

	public static List getWeChatScanQrCodeInfoCmd()
	{
		return CmdValueBuilder.cmds("cmd.get-wechat-scan-qrcode-info");
	}

	public static List getWeChatUserInfoCmd()
	{
		return CmdValueBuilder.cmds("cmd.get-wechat-user-info");
	}

	public static List graphStreamTransactionCmd()
	{
		return CmdValueBuilder.cmds("cmd.graph-stream-transaction");
	}

	public static List heartbeatWorkerCmd()
	{
		return CmdValueBuilder.cmds("cmd.heartbeat-worker");
	}

	public static List loginCmd()
	{
		// Unlike the literal strings around it, the login and logoff lists take their text from
		// Constants, so changing those constants changes these lists as well.
		return CmdValueBuilder.cmds(Constants.LOGIN_CMD);
	}

	public static List logoffCmd()
	{
		return CmdValueBuilder.cmds(Constants.LOGOFF_CMD);
	}

	public static List queryAccountByThirdpartyIdCmd()
	{
		return CmdValueBuilder.cmds("cmd.query-account-by-thirdparty-id");
	}

	public static List queryAccountInfoByAccountIdCmd()
	{
		return CmdValueBuilder.cmds("cmd.query-account-info-by-account-id");
	}

	public static List queryAccountsByIdsCmd()
	{
		return CmdValueBuilder.cmds("cmd.query-accounts-by-ids");
	}

	public static List queryCurrentTimeCmd()
	{
		return CmdValueBuilder.cmds("cmd.query-current-time");
	}

	public static List queryWorkerAssignedTaskCmd()
	{
		return CmdValueBuilder.cmds("cmd.query-worker-assigned-task");
	}

	public static List registerWorkerCmd()
	{
		return CmdValueBuilder.cmds("cmd.register-worker");
	}

	public static List removeEdgeCmd()
	{
		return CmdValueBuilder.cmds("cmd.remove-edge");
	}

	public static List removeNodeCmd()
	{
		return CmdValueBuilder.cmds("cmd.remove-node");
	}

	public static List sendPushByTokenCmd()
	{
		return CmdValueBuilder.cmds("cmd.send-push-by-token");
	}

	public static List sendThirdpartyPushCmd()
	{
		return CmdValueBuilder.cmds("cmd.send-thirdparty-push");
	}

	public static List unRegisterWorkerCmd()
	{
		return CmdValueBuilder.cmds("cmd.un-register-worker");
	}

	public static List updateEdgeCmd()
	{
		return CmdValueBuilder.cmds("cmd.update-edge");
	}

	public static List updateWorkerTaskStatusCmd()
	{
		return CmdValueBuilder.cmds("cmd.update-worker-task-status");
	}

	public static List verifyLoginPasswordCmd()
	{
		return CmdValueBuilder.cmds("cmd.verify-login-password");
	}

	public static List verifyLoginSmsCmd()
	{
		// The method name and the Constants field it reads do not share a stem, so searching by
		// one name will not find the other.
		return CmdValueBuilder.cmds(Constants.SMS_VERIFY_CMD);
	}

	public static List workerAssignedTaskChangedCmd()
	{
		return CmdValueBuilder.cmds("cmd.worker-assigned-task-changed");
	}
}
