package com.ai.addxbase;

import kotlin.Pair;

/**
 * Checks a single value against this rule, reporting the outcome as a pair of (violated, (code, message)).
 */
public interface InterceptRule {
   Pair<Boolean, Pair<Integer, String>> isViolated(String value);
}
