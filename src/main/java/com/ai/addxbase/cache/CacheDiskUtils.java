/*
 * Keeps cached values as files in a folder under the app's cache directory, with one
 * CacheDiskUtils per folder name. Each key maps to its MD5 hex name plus .ser for serialized
 * objects or .png for bitmaps, so one key can hold both. Every write fills a .tmp file and renames
 * it into place, and failures are dropped without a signal.
 */
package com.ai.addxbase.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ai.addxbase.AccountManager;
import com.ai.addxbase.contentprovider.MyApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * A named cache of files under the app's cache folder: serializable values and bitmaps, one file
 * a key. getInstance(true) is the signed-in user's own cache, getInstance(false) the shared one.
 */
public final class CacheDiskUtils {
    /**
     * A plain HashMap, touched only inside the synchronized getInstance.
     */
    private static final Map<String, CacheDiskUtils> INSTANCES = new HashMap<>();
    private final File dir;

    private CacheDiskUtils(File dir) {
        this.dir = dir;
    }

    public static CacheDiskUtils getInstance(boolean forUser) {
        return getInstance(cacheName(forUser));
    }

    public static synchronized CacheDiskUtils getInstance(String cacheName) {
        CacheDiskUtils instance = INSTANCES.get(cacheName);
        if (instance == null) {
            instance = new CacheDiskUtils(new File(MyApp.getInstance().getCacheDir(), cacheName));
            INSTANCES.put(cacheName, instance);
        }
        return instance;
    }

    /**
     * The user name uses the user id at the time of the call, so after an account change
     * getInstance(true) gives another folder. Instances already obtained stay on the old folder.
     */
    static String cacheName(boolean forUser) {
        return forUser ? "cacheUtils_user_" + AccountManager.getInstance().getUserId() : "cacheUtils";
    }

    /** Stores a serializable value; null removes the key. */
    public synchronized void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        // A value that cannot be serialized throws inside the writer. write catches this, deletes
        // the .tmp file and keeps any older file.
        write(file(key, ".ser"), out -> {
            try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
                oos.writeObject(value);
            }
        });
    }

    /** Stores a bitmap as PNG; null removes the key. */
    public synchronized void put(String key, Bitmap bitmap) {
        if (bitmap == null) {
            remove(key);
            return;
        }
        // PNG is lossless, so the quality of 100 has no effect.
        write(file(key, ".png"), out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
    }

    /** The value stored under key, or null when none is or it no longer reads. */
    public synchronized Object getSerializable(String key) {
        File f = file(key, ".ser");
        if (!f.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // A file that no longer deserializes is deleted, so later reads miss at once instead
            // of failing again.
            f.delete();
            return null;
        }
    }

    public synchronized Bitmap getBitmap(String key) {
        File f = file(key, ".png");
        // decodeFile returns null for an undecodable file, and unlike getSerializable this method
        // leaves such a file in place.
        return f.isFile() ? BitmapFactory.decodeFile(f.getPath()) : null;
    }

    /** Where the bitmap of key is (or would be) kept. */
    public String getCacheBitmapFilePath(String key) {
        return file(key, ".png").getPath();
    }

    /** Drops every value of key; true when one was there. */
    public synchronized boolean remove(String key) {
        // Both deletes run before the or is evaluated, so a key holding a value and a bitmap loses
        // both.
        boolean ser = file(key, ".ser").delete();
        boolean png = file(key, ".png").delete();
        return ser || png;
    }

    private File file(String key, String suffix) {
        return new File(dir, md5(key) + suffix);
    }

    private interface Writer {
        void write(OutputStream out) throws IOException;
    }

    private void write(File f, Writer writer) {
        dir.mkdirs();
        File tmp = new File(dir, f.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            writer.write(out);
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        // When the rename fails, the older file stays and the new data is lost.
        if (!tmp.renameTo(f)) {
            tmp.delete();
        }
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so %032x pads the result back to 32 hex digits.
            // Without it, a digest starting with 0x00 would give a shorter name.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
