package com.norsaro.service_framework;

/**
 * Helpers the shrinker moved out of the signalling and model code. Only builderOf is written here
 * (the models' use); the command-value members the service maps call are not yet.
 */
public final class CmdValueBuilder {
    private CmdValueBuilder() {
    }

    /** A new builder that starts with text. */
    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }
}
