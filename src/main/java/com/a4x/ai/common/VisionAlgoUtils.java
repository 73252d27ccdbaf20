package com.a4x.ai.common;

import java.util.UUID;

public class VisionAlgoUtils {
	/**
	 * Generates a random UUID string used as a video id.
	 * 
	 * @return A random UUID string.
	 */
	public static String generateVideoID() {
		// Returns a new random version 4 UUID on each call, so ids are never repeatable.
		return UUID.randomUUID().toString();
	}
}
