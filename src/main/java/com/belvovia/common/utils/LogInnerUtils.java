/*
 * Routes log messages to Logcat and to daily text files in a cache directory, once init has stored
 * a Context and built the shared Config that every other method reads. log filters each message by
 * priority and prints it to the console in chunks. For file output it builds a dated path, renames
 * an oversized file to a timestamped name, ensures the file exists (writing a device header when
 * it is new) and queues the line on one background thread. That same thread prunes old files when
 * the day changes, and an atomic flag blocks file creation until pruning ends.
 */
package com.belvovia.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LogInnerUtils {
    /**
     * Logcat chunk size in characters; printSingleTagMsg splits longer messages at this length.
     */
    private static final int MAX_LEN = 3000;
    /**
     * Size in bytes (1 MiB) beyond which the day's file is renamed away before the next write.
     */
    private static final int MAX_LENGTH = 1048576;
    /**
     * Pruning keeps this many of the newest matching files.
     */
    private static final int MAX_FILES_NUM = 10;
    /**
     * Pruning runs only when the matching files together exceed this many bytes (50 MiB, 50 * 1024
     * * 1024).
     */
    private static final int MAX_TOTAL_LENGTH = 52428800;
    private static final String FILE_SEP = System.getProperty("file.separator");
    private static final String LINE_SEP = System.getProperty("line.separator");
    private static final String PLACEHOLDER = " ";
    public static Context mContext;
    /**
     * Stays null until init runs; until then log returns at once and getConfig returns null.
     */
    static Config CONFIG;
    /**
     * Messages whose tag equals one of these are also copied into a second file whose name carries
     * the binding suffix.
     */
    private static List<String> BindingTags = Arrays.asList("[SmartBindSDK]", "[BindUIkit]");
    /**
     * Day, in yyyyMMdd form, that accepted file paths must contain; the starting value cannot
     * match a current path, so the first file write after startup refreshes it and triggers
     * pruning.
     */
    private static String currentDate = "19000701";
    private static final String BindingFileSuffix = "binding";
    /**
     * A single thread runs writes and pruning in submission order, so a header queued before a
     * message always lands above it in the file.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * True while a pruning task is pending or running; createOrExistsFile refuses every file
     * during that time, so messages logged meanwhile are not written.
     */
    final static AtomicBoolean mIsDeleteing = new AtomicBoolean(false);

    /**
     * Must run before log or getConfig, and mContext must be set first because the Config
     * constructor reads it.
     */
    public static void init(Context context) {
        mContext = context;
        CONFIG = new Config();
    }

    /**
     * True only if the directory exists afterwards; an existing plain file at that path yields
     * false.
     */
    private static boolean createOrExistsDir(final File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Returns true only when the file already exists as a file or was just created. When the path
     * no longer contains currentDate, the date is refreshed, pruning is queued and false is
     * returned, so that message is not written; the next call, whose path carries the new date,
     * can pass.
     */
    private static boolean createOrExistsFile(final String filePath) {
        if (mIsDeleteing.get()) return false;

        if (!filePath.contains(currentDate)) {
            currentDate = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
            deleteDueLogs(filePath);
            return false;
        }

        File file = new File(filePath);
        if (file.exists()) {
            return file.isFile();
        }
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }

        try {
            boolean isCreate = file.createNewFile();
            if (isCreate) {
                // A new file gets its device header queued first, ahead of the message the caller
                // queues next.
                printDeviceInfo(filePath);
            }
            return isCreate;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The flag check keeps this method from queuing a second pruning task while one is pending.
     */
    private static void deleteDueLogs(final String filePath) {
        if (mIsDeleteing.get()) return;
        mIsDeleteing.set(true);

        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                File parentFile = file.getParentFile();
                // Only names starting with the configured prefix are summed or deleted, which
                // includes both plain daily files and binding files.
                File[] files = parentFile.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        Log.d("LogInnerUtils", "deleteDueLogs accept " + name + "  " + name.startsWith(CONFIG.mFilePrefix));
                        return name.startsWith(CONFIG.mFilePrefix);
                    }
                });
                if (files == null || files.length <= 0) {
                    mIsDeleteing.set(false);
                    return;
                }

                long totalLength = 0;
                try {
                    for (File file2 : files) totalLength += file2.length();
                    // Both limits must be exceeded before anything is deleted: 12 files of 2 MiB
                    // (24 MiB in total) are all kept, and so are 8 files of 10 MiB.
                    if (totalLength <= MAX_TOTAL_LENGTH) return;
                    if (files.length <= MAX_FILES_NUM) return;
                    // 将较早的日志移除掉，只保留最近的日志文件
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File f1, File f2) {
                            return compareByLastModified(f1, f2);
                        }
                    });
                    //从最近的第11个文件开始删除
                    for (int i = MAX_FILES_NUM; i < files.length; i++) {
                        // Example: 13 matching files totalling 60 MiB, sorted newest first, leave
                        // indexes 10 to 12, so the three oldest files are deleted.
                        String fileName = files[i].getName();
                        // beginTime only times this single delete for the debug log.
                        final long beginTime = SystemClock.elapsedRealtime();
                        boolean isDelete = files[i].delete();
                        if (!isDelete) {
                            Log.e("LogInnerUtils", "library_delete " + files[i] + " failed!");
                        } else {
                            Log.d("LogInnerUtils", "deleteDueLogs : " + fileName + "   usetTime:" + (SystemClock.elapsedRealtime() - beginTime));
                        }
                    }
                } finally {
                    // Reset in finally so that an exception while sizing or deleting still lets
                    // later writes create files; the empty-list branch above resets the flag
                    // itself.
                    mIsDeleteing.set(false);
                }
            }
        });
    }

    static int compareByLastModified(File f1, File f2) {
        return compareLastModified(f1, f2);
    }

    /**
     * The arguments are swapped inside Long.compare, giving descending order with the newest file
     * first.
     */
    private static int compareLastModified(File f1, File f2) {
        return Long.compare(f2.lastModified(), f1.lastModified());
    }

    /**
     * Opens the file in append mode for each message and closes it in finally; an IOException
     * loses only that one message.
     */
    private static void input2File(final String input, final String filePath) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BufferedWriter bw = null;
                try {
                    bw = new BufferedWriter(new FileWriter(filePath, true));
                    bw.write(input);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("LogInnerUtils", "log to " + filePath + " failed!");
                } finally {
                    if (bw != null) {
                        try {
                            bw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * type keeps only its low four bits. A message is skipped entirely when both outputs are off
     * or its level is below both filters; otherwise each output applies its own switch and filter.
     */
    public static void log(int type, String tag, String msg) {
        if (CONFIG == null) return;
        if (!CONFIG.mLog2ConsoleSwitch && !CONFIG.mLog2FileSwitch) return;
        type = type & 0xf;
        if (type < CONFIG.mConsoleFilter && type < CONFIG.mFileFilter) return;
        if (CONFIG.mLog2ConsoleSwitch && type >= CONFIG.mConsoleFilter) {
            print2Console(type, tag, msg);
        }
        if (CONFIG.mLog2FileSwitch && type >= CONFIG.mFileFilter) {
            print2File(type, tag, msg, "");
            // Binding-tagged messages are written twice, once to the plain daily file and once to
            // the binding file.
            if (BindingTags.contains(tag)) {
                print2File(type, tag, msg, BindingFileSuffix);
            }
        }
    }

    private static void print2Console(int type, String tag, String msg) {
        printSingleTagMsg(type, tag, msg);
    }

    /**
     * Example: a 7000-character message gives countOfSub 2 and prints characters 0–3000, then
     * 3000–6000, then the 1000-character tail; at exactly 6000 characters the tail check is false,
     * so only two chunks print. Every chunk after the first starts with a space and a line
     * separator.
     */
    private static void printSingleTagMsg(int type, String tag, String msg) {
        int len = msg.length();
        int countOfSub = len / MAX_LEN;
        if (countOfSub > 0) {
            int index = 0;
            String sub = msg.substring(index, index + MAX_LEN);
            Log.println(type, tag, sub);
            for (int i = 1; i < countOfSub; i++) {
                index += MAX_LEN;
                sub = msg.substring(index, index + MAX_LEN);
                Log.println(type, tag, PLACEHOLDER + LINE_SEP + sub);
            }
            if (index + MAX_LEN != len) {
                sub = msg.substring(index + MAX_LEN, len);
                Log.println(type, tag, PLACEHOLDER + LINE_SEP + sub);
            }
        } else {
            Log.println(type, tag, msg);
        }
    }

    private static void print2File(int type, String tag, String msg) {
        Date now = new Date(System.currentTimeMillis());
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(now);
        String date = format.substring(0, 10);
        String time = format.substring(11);
        String filePath = (CONFIG.mDir == null
                ? CONFIG.mDefaultDir
                : CONFIG.mDir)
                + CONFIG.mFilePrefix
                + "_" + date
                + ".txt";

        File file = new File(filePath);
        if (file.exists() && file.length() > MAX_LENGTH) {
            String newPath = (CONFIG.mDir == null
                    ? CONFIG.mDefaultDir
                    : CONFIG.mDir)
                    + CONFIG.mFilePrefix
                    + "_" + format.replace(PLACEHOLDER, "_").replace(":", "-")
                    + ".txt";
            boolean isNewFile = file.renameTo(new File(newPath));
            if (!isNewFile) {
                LogUtils.e("LogInnerUtils", "Exception rename file Failed!");
                return;
            }
        }
        if (!createOrExistsFile(filePath)) {
            Log.e("LogInnerUtils", "create " + filePath + " failed!");
            return;
        }

        String input = date
                + PLACEHOLDER
                + time
                + PLACEHOLDER
                + LogUtils.T[type - 2]
                + "/"
                + PLACEHOLDER
                + tag
                + ": "
                + msg
                + LINE_SEP;
        input2File(input, filePath);
    }

    /**
     * An empty suffix selects the plain daily file. When the current file exceeds 1 MiB it is
     * renamed to a name that includes the time of day, and createOrExistsFile then starts a fresh
     * file under the original path with a new header; if the rename fails, the message is dropped.
     */
    private static void print2File(int type, String tag, String msg, String suffix) {
        Date now = new Date(System.currentTimeMillis());
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(now);
        String date = format.substring(0, 10);
        String time = format.substring(11);
        // getFilePath uses the same yyyyMMdd form that createOrExistsFile compares against
        // currentDate.
        String filePath = getFilePath(suffix);

        File file = new File(filePath);
        if (file.exists() && file.length() > MAX_LENGTH) {
            String newPath = getRenamePath(suffix);
            boolean isNewFile = file.renameTo(new File(newPath));
            if (!isNewFile) {
                LogUtils.e("LogInnerUtils", "Exception rename file Failed!");
                return;
            }
        }
        if (!createOrExistsFile(filePath)) {
            LogUtils.e("LogInnerUtils", "create " + filePath + " failed!");
            return;
        }

        String input = date
                + PLACEHOLDER
                + time
                + PLACEHOLDER
                + LogUtils.T[type - 2]
                + "/"
                + PLACEHOLDER
                + tag
                + ": "
                + msg
                + LINE_SEP;
        input2File(input, filePath);
    }

    /**
     * Falls back to an empty version name and version code 0 when the package lookup throws.
     */
    private static void printDeviceInfo(String filePath) {
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            if (pi != null) {
                versionName = pi.versionName;
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String head = "************* Log Head ****************\n"
                + "Date of Log        : " + filePath.substring(filePath.length() - 14, filePath.length() - 4) + "\n"
                + "Device Manufacturer: " + Build.MANUFACTURER + "\n"
                + "Device Model       : " + Build.MODEL + "\n"
                + "Android Version    : " + Build.VERSION.RELEASE + "\n"
                + "Android SDK        : " + Build.VERSION.SDK_INT + "\n"
                + "App VersionName    : " + versionName + "\n"
                + "App VersionCode    : " + versionCode
                + "\n************* Log Head ****************\n\n";
        // Queued on the executor, so it reaches the file before the message that print2File queues
        // after createOrExistsFile returns.
        input2File(head, filePath);
    }

    /**
     * Builds dir + prefix + "_" + yyyyMMdd, then "_" + suffix when the suffix is non-empty, then
     * ".txt"; prefix util with suffix binding gives util_<yyyyMMdd>_binding.txt.
     */
    private static String getFilePath(String suffix) {
        Date now = new Date(System.currentTimeMillis());
        String date = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(now);
        String dir = CONFIG.mDir == null ? CONFIG.mDefaultDir : CONFIG.mDir;
        StringBuffer buffer = new StringBuffer();
        buffer.append(dir);
        buffer.append(CONFIG.mFilePrefix);
        buffer.append("_");
        buffer.append(date);
        if (suffix != null && !suffix.isEmpty()) {
            buffer.append("_").append(suffix);
        }
        buffer.append(".txt");
        return buffer.toString();
    }

    /**
     * Uses the same layout as getFilePath but adds an HHmmss time after the date, so renamed files
     * differ from the live daily file yet still start with the prefix and remain subject to
     * pruning.
     */
    private static String getRenamePath(String suffix) {
        Date now = new Date(System.currentTimeMillis());
        String date = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(now);
        String time = new SimpleDateFormat("HHmmss", Locale.ENGLISH).format(now);
        String dir = CONFIG.mDir == null ? CONFIG.mDefaultDir : CONFIG.mDir;
        StringBuffer buffer = new StringBuffer();
        buffer.append(dir);
        buffer.append(CONFIG.mFilePrefix);
        buffer.append("_");
        buffer.append(date);
        buffer.append("_");
        buffer.append(time);
        if (suffix != null && !suffix.isEmpty()) {
            buffer.append("_").append(suffix);
        }
        buffer.append(".txt");
        return buffer.toString();
    }

    /**
     * Throws even when reached through reflection, so the class is used only through its static
     * members.
     */
    private LogInnerUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static Config getConfig() {
        return CONFIG;
    }

    /**
     * The outer class reads these fields directly, so changes made through the setters take effect
     * on the next log call.
     */
    public static class Config {
        String mFilePrefix = "util";
        private String mDefaultDir;
        private String mDir;
        private boolean mLog2ConsoleSwitch = true;
        private boolean mLog2FileSwitch = false;
        private int mConsoleFilter = Log.VERBOSE;
        private int mFileFilter = Log.VERBOSE;

        /**
         * Uses the external cache when storage reports mounted and that directory is available,
         * otherwise the internal cache; either way the path ends in a log subfolder with a
         * trailing separator.
         */
        private Config() {
            if (mDefaultDir != null) return;
            if ("mounted".equals(Environment.getExternalStorageState()) && mContext.getExternalCacheDir() != null) {
                mDefaultDir = mContext.getExternalCacheDir()
                        + FILE_SEP
                        + "log"
                        + FILE_SEP;
            } else {
                mDefaultDir = mContext.getCacheDir()
                        + FILE_SEP
                        + "log"
                        + FILE_SEP;
            }
        }

        public Config setLog2FileSwitch(boolean log2FileSwitch) {
            mLog2FileSwitch = log2FileSwitch;
            return this;
        }

        /**
         * Adds a trailing separator when missing, because file names are appended directly to the
         * directory string.
         */
        public Config setDir(String dir) {
            mDir = dir.endsWith(FILE_SEP) ? dir : dir + FILE_SEP;
            return this;
        }

        public Config setDir(File dir) {
            // Null clears the custom directory, so paths fall back to mDefaultDir.
            mDir = dir == null ? null : dir.getAbsolutePath() + FILE_SEP;
            return this;
        }

        public Config setFilePrefix(String filePrefix) {
            mFilePrefix = filePrefix;
            return this;
        }

        public Config setConsoleSwitch(boolean consoleSwitch) {
            mLog2ConsoleSwitch = consoleSwitch;
            return this;
        }

        /**
         * Compared against the masked priority; messages below this value are not printed to
         * Logcat.
         */
        public Config setConsoleFilter(int consoleFilter) {
            mConsoleFilter = consoleFilter;
            return this;
        }

        /**
         * Compared against the masked priority; messages below this value are not written to
         * files.
         */
        public Config setFileFilter(int fileFilter) {
            mFileFilter = fileFilter;
            return this;
        }
    }
}
