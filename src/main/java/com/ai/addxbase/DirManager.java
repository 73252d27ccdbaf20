/*
 * Works out and creates the app's storage folders and cached cover-image paths. One instance is
 * built when the class loads and fixes a base path: the app's external files folder if the SD card
 * reports enabled and that folder exists, otherwise the internal app data path. Each folder name
 * ends in the separator, so getters join root and name into a path ready for file names. Most
 * getters create the folder before returning it, and the File getters wrap the path getters. Cover
 * images live in a clearable cache folder, each named by the MD5 of a key.
 */
package com.ai.addxbase;

import com.belvovia.common.utils.EncryptUtils;
import com.belvovia.common.utils.FileUtils;
import com.belvovia.common.utils.LogUtils;
import com.belvovia.common.utils.PathUtils;
import com.belvovia.common.utils.SDCardUtils;
import com.ai.addxbase.contentprovider.MyApp;

import java.io.File;

public class DirManager {
    private static final String TAG = "DirManager";
    private String basePath;
    /**
     * Built when the class loads, so MyApp.getInstance() must already return the app when
     * DirManager is first touched.
     */
    private static DirManager instance = new DirManager();
    private final String video;
    private final String image;
    private final String share;
    private final String creative;
    private final String clearable_cache;
    public final String live;
    public final String log;

    private DirManager() {
        String separator = File.separator;
        // The trailing separator lets callers write root + video, giving for example
        // "<base>Video/".
        video = "Video" + separator;
        image = "Image" + separator;
        share = "share" + separator;
        creative = "creative" + separator;
        clearable_cache = "clearable" + separator;
        live = "live" + separator;
        log = "log" + separator;
        LogUtils.d(TAG, "DirManager init start");
        File externalFilesDir = MyApp.getInstance().getExternalFilesDir(null);
        if (SDCardUtils.isSDCardEnableByEnvironment() && externalFilesDir != null) {
            // Adds two separators, so "/x/files" becomes "/x/files//"; the internal fallback below
            // adds only one.
            basePath = externalFilesDir.getAbsolutePath() + separator + separator;
        } else {
            basePath = PathUtils.getInternalAppDataPath(MyApp.getInstance()) + separator;
        }
        LogUtils.d(TAG, "DirManager basePath = " + basePath);
    }

    public static DirManager getInstance() {
        return instance;
    }

    public String getCoverPath(String urlPath) {
        // The same urlPath always hashes to the same file name, which removeCoverPath depends on;
        // only the folder is created here, not the file.
        String path = getInstance().getInternalCachePath(true) +
                EncryptUtils.encryptMD5ToString(urlPath) + ".png";
        LogUtils.df(TAG, "getCoverPath : %s", path);
        return path;
    }

    public File getCreative() {
        return new File(getCreativePath());
    }

    public String getCreativePath() {
        // getRootPath creates the base folder before this subfolder is created.
        final String path = getRootPath() + creative;
        FileUtils.createOrExistsDir(path);
        return path;
    }

    public File getImage() {
        return new File(getImagePath());
    }

    public String getImagePath() {
        final String path = getRootPath() + image;
        FileUtils.createOrExistsDir(path);
        return path;
    }

    /**
     * APP私有内存路径,用来存储APP的清除缓存时会清除的文件
     */
    public String getInternalCachePath(boolean isCreateSonPath) {
        String filePath = null;
        // True gives the internal cache path plus "clearable/"; false gives the internal data path
        // with no subfolder. Either way the folder is created.
        if (isCreateSonPath) {
            filePath = PathUtils.getInternalAppCachePath(MyApp.getInstance()) + File.separator + clearable_cache;
        } else {
            filePath = PathUtils.getInternalAppDataPath(MyApp.getInstance());
        }
        FileUtils.createOrExistsDir(filePath);
        return filePath;
    }

    public File getLive() {
        return new File(getLivePath());
    }

    public String getLivePath() {
        final String path = getRootPath() + live;
        FileUtils.createOrExistsDir(path);
        return path;
    }

    public String getLocalDeviceListFilePath() {
        String filePath = getRootPath() + "localApDevice.json";
        // Creates the file itself, not just its parent folder.
        FileUtils.createOrExistsFile(filePath);
        return filePath;
    }

    public File getLog() {
        return new File(getLogPath());
    }

    public String getLogPath() {
        // Does not use basePath. With no external folder it falls back to the internal files
        // folder and skips creating the folder.
        File externalFilesDir = MyApp.getInstance().getExternalFilesDir(null);
        if (externalFilesDir == null) {
            return MyApp.getInstance().getFilesDir().getAbsolutePath() + File.separator + log;
        }
        // Every "/files" in the path becomes "/", so "/a/files" gives "/a//log/", placing logs
        // beside the files folder.
        String logPath = externalFilesDir.getAbsolutePath()
                .replace("/files","/") + log;
        LogUtils.d(TAG,"logPath----"+logPath);
        FileUtils.createOrExistsDir(logPath);
        return logPath;
    }

    /**
     * Unlike the other getters, this one does not create the folder.
     */
    public String getRecordVideoPath(){ return basePath+"RecordVideo"+File.separator; }

    public File getRoot() {
        return new File(getRootPath());
    }

    public String getRootPath() {
        FileUtils.createOrExistsDir(basePath);
        return basePath;
    }

    public String getSdcardCoverPath(String sn) {
        String path = getInstance().getInternalCachePath(true) +
                EncryptUtils.encryptMD5ToString(sn + "sdcard") + ".png";
        LogUtils.df(TAG, "getCoverPath : %s", path);
        return path;
    }

    public File getShare() {
        return new File(getSharePath());
    }

    public String getSharePath() {
        final String path = getRootPath() + share;
        FileUtils.createOrExistsDir(path);
        return path;
    }

    public File getVideo() {
        FileUtils.createOrExistsDir(getRootPath() + video);
        return new File(getVideoPath());
    }

    public String getVideoPath() {
        final String path = getRootPath() + video;
        FileUtils.createOrExistsDir(path);
        return path;
    }

    /**
     * 删除app私有相册
     */
    public void removeCachePics() {
        try {
            // Only .png and .jpg files directly inside the clearable cache folder are removed;
            // other files and subfolders stay.
            String path = getInstance().getInternalCachePath(true);
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                for (File childFile :
                        files) {
                    if (childFile.getName().endsWith(".png") || childFile.getName().endsWith(".jpg")) {
                        // A failed delete is logged and the loop goes on; any exception, including
                        // one while listing, ends the loop and is logged.
                        boolean delete = childFile.delete();
                        LogUtils.d(TAG,"delete "+childFile.getName()+"  success = "+delete);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "delete failed", e);
        }
    }

    public boolean removeCoverPath(String urlPath) {
        try {
            // Rebuilds the path exactly as getCoverPath does. The result is the delete outcome, or
            // false when the file is absent or an exception occurs.
            String path = getInstance().getInternalCachePath(true) +
                    EncryptUtils.encryptMD5ToString(urlPath) + ".png";
            File file = new File(path);
            if (file.exists()) {
                LogUtils.d(TAG, "delete file :" + file.getName());
                return file.delete();
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "removeCoverPath failed ", e);
        }
        return false;
    }
}
