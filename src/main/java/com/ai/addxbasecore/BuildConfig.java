package com.ai.addxbasecore;

/**
 * The base core module's build flags, with the values the sibling modules' BuildConfig classes carry.
 */
public final class BuildConfig {
  public static final Boolean needFeedback = Boolean.TRUE;
  public static final Boolean needQestion = BuildConfig.needFeedback;
}
