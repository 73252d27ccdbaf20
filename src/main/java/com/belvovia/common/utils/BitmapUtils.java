/*
 * Bitmap output helpers. saveBitmap and saveAndCompressBitmap both go through write, which creates
 * the parent directory, compresses the bitmap into the file and always closes the stream.
 * encodeImageToBase64 compresses into memory instead.
 */
package com.belvovia.common.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files and encodes them as Base64.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** Writes the bitmap as PNG when the path ends in .png, else as JPEG at quality 100. */
    public static void saveBitmap(Bitmap bitmap, String path) throws FileNotFoundException {
        // The check ignores case, so "a.PNG" is written as PNG; any other ending, .webp included,
        // gets JPEG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        write(bitmap, path, format, 100);
    }

    /**
     * Scales the bitmap to the given width and height, then writes it as JPEG at quality 80.
     */
    public static void saveAndCompressBitmap(Bitmap bitmap, float width, float height, String path)
            throws FileNotFoundException {
        // The cast truncates the float sizes, so a width of 99.9 becomes 99.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
        write(scaled, path, Bitmap.CompressFormat.JPEG, 80);
        // createScaledBitmap can return the source bitmap itself when the size is unchanged, so
        // this check keeps the caller's bitmap from being recycled.
        if (scaled != bitmap) {
            scaled.recycle();
        }
    }

    /** JPEG at quality 100, Base64 without line breaks. */
    public static String encodeImageToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static void write(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality)
            throws FileNotFoundException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is ignored; if the directory still does not exist, the
            // FileOutputStream constructor throws FileNotFoundException to the caller.
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, quality, out);
            out.flush();
        } catch (IOException e) {
            LogUtils.e("BitmapUtils", "write failed", e);
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
