/*
 * Routes tagged messages at five levels through one lock, appending "[LiveSdk] " to each tag. With
 * sForceDebug set they go straight to android.util.Log; otherwise they go to LogUtils, falling
 * back to android.util.Log if that call throws. The nested RtcLogFile is a WebRTC Loggable that
 * writes timestamped lines to a file after open(path), rotating to numbered sibling files when the
 * next line would exceed a size cap, and stops writing after close().
 */
package com.a4x.player.internal;

import android.util.Log;

import com.belvovia.common.utils.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.webrtc.Loggable;
import org.webrtc.Logging;

public class Logger {

    /**
     * Public switch; when true every message bypasses LogUtils and goes to android.util.Log.
     */
    public static boolean sForceDebug = false;
    /**
     * One static lock serialises every call from every thread, so log lines never interleave
     * inside log.
     */
    private static final Object mLogLock = new Object();

    private static boolean debug() {
        return sForceDebug;
    }

    private static void log(String tag, String msg, char type) {
        // A tag "LogReport" becomes "LogReport[LiveSdk] ".
        tag = tag + "[LiveSdk] ";

        synchronized (mLogLock) {
            if (debug()) {
                if ('e' == type) {
                    Log.e(tag, msg);
                } else if ('w' == type) {
                    Log.w(tag, msg);
                } else if ('d' == type) {
                    Log.d(tag, msg);
                } else if ('i' == type) {
                    Log.i(tag, msg);
                } else {
                    // An unrecognised type logs at info level on this path, but at verbose on the
                    // LogUtils path and its fallback.
                    Log.i(tag, msg);
                }
            } else {
                try {
                    if ('e' == type) {
                        LogUtils.e(tag, msg);
                    } else if ('w' == type) {
                        LogUtils.w(tag, msg);
                    } else if ('d' == type) {
                        LogUtils.w(tag, msg);
                    } else if ('i' == type) {
                        LogUtils.w(tag, msg);
                    } else {
                        LogUtils.v(tag, msg);
                    }
                } catch (Throwable e) {
                    if ('e' == type) {
                        Log.e(tag, msg);
                    } else if ('w' == type) {
                        Log.w(tag, msg);
                    } else if ('d' == type) {
                        Log.d(tag, msg);
                    } else if ('i' == type) {
                        Log.i(tag, msg);
                    } else {
                        Log.v(tag, msg);
                    }
                }
            }
        }
    }

    public static void v(String tag, String msg) {
        log(tag, msg, 'v');
    }

    public static void d(String tag, String msg) {
        log(tag, msg, 'd');
    }

    public static void i(String tag, String msg) {
        log(tag, msg, 'i');
    }

    public static void w(String tag, String msg) {
        log(tag, msg, 'w');
    }

    public static void e(String tag, String msg) {
        log(tag, msg, 'e');
    }

    /**
     * These overloads call obj.toString() first, so a null obj throws NullPointerException before
     * anything is logged.
     */
    public static void d(String tag, Object obj) {
        log(tag, obj.toString(), 'd');
    }

    public static void e(String tag, Object obj) {
        log(tag, obj.toString(), 'e');
    }

    public static void i(String tag, Object obj) {
        log(tag, obj.toString(), 'i');
    }

    public static void v(String tag, Object obj) {
        log(tag, obj.toString(), 'v');
    }

    public static void w(String tag, Object obj) {
        log(tag, obj.toString(), 'w');
    }

    public static String getLogFileDir(){
        // Returns the app private directory with a trailing slash so callers can append a file
        // name directly.
        return Utility.getAppPrivateDir() + "/";
    }

    /**
     * Writes WebRTC log messages to a file, one timestamped line each, rotating files by size; all
     * file state changes happen under the shared static mRtcLogLock.
     */
    public static class RtcLogFile implements Loggable {
        /**
         * Default cap of 10 * 1024 * 1024 = 10485760 bytes per file.
         */
        private static final long MAX_LOG_FILE_SIZE_BYTES = 10 * 1024 * 1024;

        /**
         * Shared by all instances and only used under mRtcLogLock, since SimpleDateFormat is not
         * thread-safe.
         */
        private static SimpleDateFormat mLogSDF = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        private static final Object mRtcLogLock = new Object();

        public FileWriter mFileWriter;
        public File mLogFile;
        private File mBaseLogFile;

        private Boolean mIsOpen = false;
        /**
         * Zero means the base file; each rotation increments it and buildLogFile derives the next
         * name from it.
         */
        private int mLogFileIndex = 0;
        private final long mMaxLogFileSizeBytes;

        public RtcLogFile() {
            this(MAX_LOG_FILE_SIZE_BYTES);
        }

        public RtcLogFile(long maxLogFileSizeBytes) {
            mMaxLogFileSizeBytes = maxLogFileSizeBytes;
        }

        private File buildLogFile(File baseLogFile, int index) {
            // Inserts "_index" before the last dot: "rtc.log" with index 2 gives "rtc_2.log",
            // "rtc" gives "rtc_2", and ".log" (dot at position 0) gives ".log_2".
            if (index == 0) {
                return baseLogFile;
            }

            String fileName = baseLogFile.getName();
            int extPos = fileName.lastIndexOf('.');
            String rotateName = extPos > 0 ?
                    fileName.substring(0, extPos) + "_" + index + fileName.substring(extPos) :
                    fileName + "_" + index;

            File parentDir = baseLogFile.getParentFile();
            return parentDir == null ? new File(rotateName) : new File(parentDir, rotateName);
        }

        private void openLogFile(File logFile) throws IOException {
            mLogFile = logFile;
            if (!mLogFile.exists()) {
                mLogFile.createNewFile();
            }
            // FileWriter without the append flag truncates, so an existing file with this name is
            // overwritten from the start.
            mFileWriter = new FileWriter(mLogFile);
            mFileWriter.write("");
            mFileWriter.flush();
        }

        private void rotateIfNeeded(String nextLog) throws IOException {
            if (mBaseLogFile == null || mLogFile == null || mFileWriter == null) {
                return;
            }

            long nextLogBytes = nextLog.getBytes(Charset.defaultCharset()).length;
            // An empty file never rotates, so a single message larger than the cap still lands in
            // the fresh file; with the 10485760 cap, a 10485700-byte file plus a 100-byte message
            // rotates.
            if (mLogFile.length() <= 0 || mLogFile.length() + nextLogBytes <= mMaxLogFileSizeBytes) {
                return;
            }

            mFileWriter.flush();
            mFileWriter.close();

            // The index is never reset during rotation, so files grow as base, _1, _2 and so on
            // until the next open().
            mLogFileIndex++;
            File nextLogFile = buildLogFile(mBaseLogFile, mLogFileIndex);
            openLogFile(nextLogFile);
        }

        public void open(String filePath) {
            synchronized(mRtcLogLock) {
                // A second open while open is ignored, even with a different path.
                if (mIsOpen) {
                    return;
                }
                try {
                    // Closes a writer left from an earlier session; the index is reset, so
                    // reopening the same path truncates the base file again.
                    if (mFileWriter != null) {
                        mFileWriter.close();
                    }

                    mBaseLogFile = new File(filePath);
                    mLogFileIndex = 0;
                    openLogFile(mBaseLogFile);
                    // Set only after openLogFile succeeds, so a failed open leaves messages being
                    // dropped.
                    mIsOpen = true;
                } catch (IOException e) {
                    Logger.w("RtcLogFile", "open log file failed: " + e);
                }
            }
        }

        public void close() {
            synchronized(mRtcLogLock) {
                // Clearing the flag first makes onLogMessage drop later messages; the writer
                // reference is kept and closed again by the next open().
                mIsOpen = false;
                try {
                    if (mFileWriter != null) {
                        // don't need to close mLogFile
                        mFileWriter.flush();
                        mFileWriter.close();
                    }
                } catch (IOException e) {
                    Logger.w("RtcLogFile", "close log file failed: " + e);
                }
            }
        }

        @Override
        public void onLogMessage(String message, Logging.Severity severity, String tag) {
            // Messages arriving before open() succeeds or after close() are silently ignored.
            if (mLogFile == null || mFileWriter == null || !mIsOpen) {
                return;
            }

            try {
                Date nowDate = new Date();
                String time;
                synchronized (mRtcLogLock) {
                    time = mLogSDF.format(nowDate) + " ";
                }

                String newMsg;
                // A newline is added only when the message has none of its own; severity is
                // written as its enum ordinal.
                if (!message.contains("\r") && !message.contains("\n")) {
                    newMsg = time + tag + "[" + severity.ordinal() + "] " + message + "\n";
                } else {
                    newMsg = time + tag + "[" + severity.ordinal() + "] " + message;
                }

                synchronized(mRtcLogLock) {
                    // Rotation, write and flush share one lock hold, so the size check and the
                    // write cannot be split by another thread.
                    rotateIfNeeded(newMsg);
                    mFileWriter.write(newMsg);
                    mFileWriter.flush();
                }
            } catch (IOException e) {
                Logger.w("RtcLogFile", "write log failed: " + e);
            }
        }
    }
}
