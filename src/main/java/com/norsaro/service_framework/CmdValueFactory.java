/*
 * Starts a StringBuilder from three strings for a log line that the caller finishes.
 */
package com.norsaro.service_framework;

/** Log-text builder the player's signalling session calls. */
public class CmdValueFactory {
	/** first + second + third, left open for the caller to append to. */
	public static StringBuilder beginLogBuilder(String first, String second, String third) {
		// A null first argument makes the StringBuilder constructor throw, while a null second or
		// third is appended as the text null.
		StringBuilder builder = new StringBuilder(first);
		builder.append(second);
		builder.append(third);
		return builder;
	}
}
