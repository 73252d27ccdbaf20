/*
 * Holds the log file name constants and builds the live log path by appending addxlog_live.txt to
 * DirManager's log directory, without adding a separator.
 */
package com.ai.addxbase.addxmonitor;

import com.ai.addxbase.DirManager;

public class BaseFileLogUpload {

    public static final String ALL_LOG_START = "addxlog";
    public static final String MLIVE_FILE_NAME = "addxlog_live.txt";
    public static final String BindingSuffix = "binding";

    public static String getLiveLogFilePath() {
        return DirManager.getInstance().getLogPath() + MLIVE_FILE_NAME;
    }

}
