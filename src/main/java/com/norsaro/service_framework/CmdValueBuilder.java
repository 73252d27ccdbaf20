/*
 * Holds the shared cmds factory that every command getter here and in CommandCodesB uses, plus
 * list and log-text helpers. Each command getter builds a fresh one-element list on every call, so
 * callers may keep the result without sharing state with others but cannot change it.
 */
package com.norsaro.service_framework;

import com.norsaro.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Command lists for ServiceDefineTypeMap entries, the one-command list the type maps build from
 * a literal, and the log-text builders the player and models call.
 */
public abstract class CmdValueBuilder
{
	/** Same body as each CommandCatalog method: a new unmodifiable list of the strings in order (CommandCodesB and C use it too). */
	static List cmds(String... values)
	{
		List cmdValues = new ArrayList();
		for (String cmd : values)
		{
			// A null string fails here with NullPointerException before any list is returned.
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		// The wrapper rejects add or set with UnsupportedOperationException, and no other
		// reference to cmdValues leaves this method, so the contents stay fixed.
		return Collections.unmodifiableList(cmdValues);
	}

	/** Adds value to list after the null check on checked, and returns result unmodifiable (callers pass one list twice). */
	public static List putAndGetString(Object value, List list, Object checked, List result)
	{
		// The check runs before list.add, so a null checked leaves list untouched.
		Objects.requireNonNull(checked);
		list.add(value);
		// The returned view follows later changes to result, such as the value just added when
		// list and result are the same object.
		return Collections.unmodifiableList(result);
	}

	public static List buildCmdValue(Object value, List list, Object checked, List result)
	{
		// Same contract as putAndGetString.
		return putAndGetString(value, list, checked, result);
	}

	/** prefix + time + suffix, left open for the caller to append to. */
	public static StringBuilder buildTimeLog(long time, String prefix, String suffix)
	{
		// For time 1500 with prefix "cost=" and suffix "ms" the builder holds "cost=1500ms".
		StringBuilder builder = new StringBuilder(prefix);
		builder.append(time);
		builder.append(suffix);
		return builder;
	}

	public static StringBuilder builderOf(String text)
	{
		return new StringBuilder(text);
	}

	public static List accessInfoCmd()
	{
		// The command text comes from Constants instead of a literal, so it follows that constant;
		// a null constant would fail in cmds.
		return cmds(Constants.ACCESS_INFO_CMD);
	}

	public static List addThirdpartyPushDataCmd()
	{
		return cmds("cmd.add-thirdparty-push-data");
	}

	public static List checkAppVersionCmd()
	{
		return cmds("cmd.check-app-version");
	}

	public static List clientConfirmOfflineNotificationCmd()
	{
		return cmds("cmd.client-confirm-offline-notification");
	}

	public static List queryThirdpartyPushDataCmd()
	{
		return cmds("cmd.query-thirdparty-push-data");
	}

	public static List removeTaskCmd()
	{
		return cmds("cmd.remove-task");
	}

	public static List replayOnlineStatusCmd()
	{
		return cmds(Constants.ACCESS_REPLAY_ONLINE_STATUS_CMD);
	}

	public static List sendEmailLoginCodeCmd()
	{
		return cmds("cmd.mail_service.sendcode");
	}

	public static List sendOfflineNotificationCmd()
	{
		return cmds("cmd.send-offline-notification");
	}

	public static List sendTextSmsCmd()
	{
		return cmds(Constants.SMS_SENDTEXT_CMD);
	}

	public static List submitTaskCmd()
	{
		return cmds("cmd.submit-task");
	}
}
