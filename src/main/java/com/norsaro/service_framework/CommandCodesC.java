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
public abstract class CommandCodesC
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

	public static List addEdgeCmd()
	{
		return cmds("cmd.add-edge");
	}

	public static List addNodeCmd()
	{
		return cmds("cmd.add-node");
	}

	public static List checkEdgeCmd()
	{
		return cmds("cmd.check-edge");
	}

	public static List debugDumpCmd()
	{
		return cmds("cmd.debug-dump");
	}

	public static List generatedAccountByAppleIdCmd()
	{
		return cmds("cmd.generated-account-by-appleid");
	}

	public static List generatedAccountByEmailCmd()
	{
		return cmds("cmd.generated-account-by-email");
	}

	public static List generatedAccountByTelCmd()
	{
		return cmds("cmd.generated-account-by-tel");
	}

	public static List generatedAccountByWechatIdCmd()
	{
		return cmds("cmd.generated-account-by-wechatid");
	}

	public static List getWeChatScanQrCodeInfoCmd()
	{
		return cmds("cmd.get-wechat-scan-qrcode-info");
	}

	public static List getWeChatUserInfoCmd()
	{
		return cmds("cmd.get-wechat-user-info");
	}

	public static List graphStreamTransactionCmd()
	{
		return cmds("cmd.graph-stream-transaction");
	}

	public static List heartbeatWorkerCmd()
	{
		return cmds("cmd.heartbeat-worker");
	}

	public static List loginCmd()
	{
		return cmds(Constants.LOGIN_CMD);
	}

	public static List logoffCmd()
	{
		return cmds(Constants.LOGOFF_CMD);
	}

	public static List queryAccountByThirdpartyIdCmd()
	{
		return cmds("cmd.query-account-by-thirdparty-id");
	}

	public static List queryAccountInfoByAccountIdCmd()
	{
		return cmds("cmd.query-account-info-by-account-id");
	}

	public static List queryAccountsByIdsCmd()
	{
		return cmds("cmd.query-accounts-by-ids");
	}

	public static List queryCurrentTimeCmd()
	{
		return cmds("cmd.query-current-time");
	}

	public static List queryWorkerAssignedTaskCmd()
	{
		return cmds("cmd.query-worker-assigned-task");
	}

	public static List registerWorkerCmd()
	{
		return cmds("cmd.register-worker");
	}

	public static List removeEdgeCmd()
	{
		return cmds("cmd.remove-edge");
	}

	public static List removeNodeCmd()
	{
		return cmds("cmd.remove-node");
	}

	public static List sendPushByTokenCmd()
	{
		return cmds("cmd.send-push-by-token");
	}

	public static List sendThirdpartyPushCmd()
	{
		return cmds("cmd.send-thirdparty-push");
	}

	public static List unRegisterWorkerCmd()
	{
		return cmds("cmd.un-register-worker");
	}

	public static List updateEdgeCmd()
	{
		return cmds("cmd.update-edge");
	}

	public static List updateWorkerTaskStatusCmd()
	{
		return cmds("cmd.update-worker-task-status");
	}

	public static List verifyLoginPasswordCmd()
	{
		return cmds("cmd.verify-login-password");
	}

	public static List verifyLoginSmsCmd()
	{
		return cmds(Constants.SMS_VERIFY_CMD);
	}

	public static List workerAssignedTaskChangedCmd()
	{
		return cmds("cmd.worker-assigned-task-changed");
	}
}
