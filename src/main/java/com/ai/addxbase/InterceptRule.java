package com.ai.addxbase;

import n8.ValuePair;

/**
 * Checks a single value against this rule, reporting the outcome as a ValuePair.
 */
public interface InterceptRule {
   ValuePair isViolated(String value);
}
