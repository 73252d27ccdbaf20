/*
 * Path helpers that report success as a boolean instead of throwing, plus copying a local file
 * into the shared Pictures or Movies collection. syncImageToAlbum and syncVideoToAlbum differ only
 * in collection, MIME type and folder. Both go through syncToAlbum, which inserts a MediaStore row
 * and streams the file's bytes into it.
 */
package com.belvovia.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and directory helpers, and copying downloaded media into the shared album.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static boolean createOrExistsDir(String dirPath) {
        if (dirPath == null || dirPath.trim().isEmpty()) {
            return false;
        }
        File file = new File(dirPath);
        // An existing plain file at the path gives false; it is not replaced.
        return file.exists() ? file.isDirectory() : file.mkdirs();
    }

    public static boolean createOrExistsFile(String filePath) {
        if (filePath == null || filePath.trim().isEmpty()) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        // Creates missing parent directories first; a parent path that exists as a file makes the
        // call fail.
        if (parent != null && !(parent.exists() ? parent.isDirectory() : parent.mkdirs())) {
            return false;
        }
        try {
            // createNewFile returns false if another writer created the file in the meantime.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        // A path that does not exist counts as deleted; a directory is never deleted, and returns
        // false.
        return !file.exists() || (file.isFile() && file.delete());
    }

    /** The text after the last '/', or the whole url when it has none. */
    public static String getFileNameByUrl(String url) {
        if (url == null) {
            return null;
        }
        int index = url.lastIndexOf('/');
        // For "media/2/clip.mp4" this gives "clip.mp4"; a query stays attached to the name, and a
        // trailing '/' gives "".
        return index == -1 ? url : url.substring(index + 1);
    }

    public static boolean syncImageToAlbum(Context context, String filePath, long timeMillis) {
        return syncToAlbum(context, filePath, timeMillis, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/jpeg", Environment.DIRECTORY_PICTURES);
    }

    public static boolean syncVideoToAlbum(Context context, String filePath, long timeMillis) {
        return syncToAlbum(context, filePath, timeMillis, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                "video/mp4", Environment.DIRECTORY_MOVIES);
    }

    /**
     * Inserts a MediaStore row for the file and copies the bytes into it. Returns false when the
     * file is missing or the copy fails.
     */
    private static boolean syncToAlbum(Context context, String filePath, long timeMillis, Uri collection,
                                       String mimeType, String relativeDir) {
        File file = filePath == null ? null : new File(filePath);
        if (context == null || file == null || !file.isFile()) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // MediaStore keeps these dates in seconds, hence the division: 12345678 ms becomes 12345.
        values.put(MediaStore.MediaColumns.DATE_ADDED, timeMillis / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, timeMillis / 1000);
        // Puts the entry in the shared folder passed in, Pictures or Movies.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeDir);
        Uri uri = context.getContentResolver().insert(collection, values);
        if (uri == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(file);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // openOutputStream may return null; try-with-resources still closes the input stream.
            if (out == null) {
                return false;
            }
            // Copies in 8 KB chunks until read returns -1 at the end of the file.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("FileUtils", "syncToAlbum failed", e);
            return false;
        }
    }
}
