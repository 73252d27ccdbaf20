/*
 * Forwards unchanged to CmdValueBuilder.putAndGetString, so the same null check and add rules
 * apply.
 */
package com.norsaro.service_framework;

import java.util.List;

/** The one-command "cmd" list of a type map entry; see CmdValueBuilder.putAndGetString. */
public class CmdListHelper {
	public static List toCmdList(Object value, List list, Object checked, List result) {
		return CmdValueBuilder.putAndGetString(value, list, checked, result);
	}
}
