/*
 * Static helpers for the player: hex dumps, a two-byte header check on binary messages, timestamp
 * strings and choosing a writable storage directory. It also handles log formatting, including
 * splitting long messages and printing maps. The rest parses "WxH@fps" resolution strings and
 * checks them against the device's AVC and HEVC decoders. The resolution path runs from
 * checkResolutionSupport through getResolutionInteger to supportVideoCodecSize, which queries the
 * first matching decoder from selectCodec for each codec type.
 */
package com.a4x.player.internal;

import app.util.CommonUtils;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Environment;
import android.util.Range;

import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xServiceContext;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class Utility {
    private static final String TAG = "Utility";
    private static final int MAX_LOG_LENGTH = 4000;

    /**
     * Fields default to 0, and a parse that finds no 'x' returns the object with all three left at
     * 0.
     */
    public static class VideoResolutionInteger {
        int width;
        int height;
        int framerate;
    }

    public static String bytesToHex(byte[] bytes, int maxBytes) {
        StringBuilder sb = new StringBuilder();

        // Prints at most maxBytes bytes as space-separated uppercase pairs, with negative bytes
        // shown unsigned. For example, {0x0A, (byte)0xFF} with maxBytes 5 gives "0A FF". A zero or
        // negative maxBytes gives "".
        int len = Math.min(bytes.length, maxBytes);
        for (int i = 0; i < len; i++) {
            sb.append(String.format("%02X ", bytes[i]));
        }
        return sb.toString().trim();
    }

    /**
     * A string without 'x' is checked as 0x0 at 0 fps. A non-numeric width or height makes the
     * parse throw NumberFormatException before any codec query.
     */
    public static Boolean checkResolutionSupport(String resolution) {
        VideoResolutionInteger resInt = getResolutionInteger(resolution);
        Boolean support = supportVideoCodecSize(resInt.width, resInt.height, resInt.framerate);
        Logger.d(TAG, "=====checkResolutionSupport, resolution=" + resolution + ", support=" + support);
        return support;
    }


    public static boolean checkSCPBinaryMsg(byte[] message) {
        if (message != null && message.length >= 2) {
            // Reads the first two bytes as a big-endian 16-bit value and compares it with the
            // fixed indicator. Null or shorter arrays return false.
            int indicator = (message[0] & 0xFF) << 8 | (message[1] & 0xFF);
            if (indicator == 0xABCD) {
                return true;
            }
        }
        return false;
    }

    public static String getAppPrivateDir() {
        return getExternalStoreFilesPath();
    }

    /**
     * A new formatter is built on each call, so no SimpleDateFormat instance is shared between
     * threads. The time part uses '-' instead of ':' between hour, minute and second.
     */
    public static String getCurrentDateFormat() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss.SSS", Locale.getDefault());
        String dateTime = sdf.format(date);
        return dateTime;
    }

    public static String getExternalStoreFilesPath() {
        Context context = A4xServiceContext.instance().getContext();
        if (context == null) {
            return "/";
        }
        // When external storage is not mounted and is removable, the cache directory is preferred
        // over the files directory. "/" is the last resort, as it is when no context is set.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            return context.getCacheDir() != null ?
                    context.getCacheDir().getPath()
                    : context.getFilesDir() != null ?
                    context.getFilesDir().getPath() : "/";

        }

        // Otherwise the app's external files directory comes first, then the internal files
        // directory, then cache. If getExternalFilesDir throws a RuntimeException, the same
        // fallback runs without the external step.
        try {
            File externalFilesDir = context.getExternalFilesDir(null);
            return externalFilesDir != null ?
                    externalFilesDir.getPath()
                    : context.getFilesDir() != null ?
                    context.getFilesDir().getPath() :
                    context.getCacheDir() != null ?
                            context.getCacheDir().getPath() : "/";
        } catch (RuntimeException e) {
            return context.getFilesDir() != null ?
                    context.getFilesDir().getPath() : context.getCacheDir() != null ?
                    context.getCacheDir().getPath() : "/";
        }
    }

    /**
     * Width is the text before 'x' and height the text up to '@' or the end. Framerate defaults to
     * 15. For example, "1920x1080@30" gives 1920, 1080, 30, while "1280x720", "1280x720@" and
     * "1280x720@abc" all give framerate 15. A non-numeric width or height throws
     * NumberFormatException.
     */
    public static VideoResolutionInteger getResolutionInteger(String resolution) {
        int xIndex = resolution.indexOf("x");
        if (xIndex < 0) {
            return new VideoResolutionInteger();
        }
        String width;
        String height;
        int fpsIndex = resolution.indexOf("@");
        if (fpsIndex >= 0) {
            width = resolution.substring(0, xIndex);
            height = resolution.substring(xIndex + 1, fpsIndex);
        } else {
            width = resolution.substring(0, xIndex);
            height = resolution.substring(xIndex + 1);
        }

        VideoResolutionInteger resInt = new VideoResolutionInteger();
        resInt.width = Integer.valueOf(width);
        resInt.height = Integer.valueOf(height);
        resInt.framerate = 15;
        if (fpsIndex >= 0) {
            try {
                if (fpsIndex + 1 < resolution.length()) {
                    resInt.framerate = Integer.valueOf(resolution.substring(fpsIndex + 1));
                }
            } catch (NumberFormatException e) {
                resInt.framerate = 15;
            }
        }
        StringBuilder builder = new StringBuilder("====getResolutionInteger, width=").append(resInt.width)
                .append(", height=").append(resInt.height).append(", framerate=");
        CommonUtils.logDebugWithInt(resInt.framerate, TAG, builder);
        return resInt;
    }

    /**
     * Returns {width, height} as the larger upper bounds of the AVC and HEVC decoders. Each
     * dimension is maximized on its own, so the two may come from different codecs. If neither
     * decoder exists the result is {0, 0}.
     */
    public static int[] getSupportMaxWidthHeightCodec() {

        int w = 0;
        int h = 0;

        MediaCodecInfo aVCCodeCinfo = selectCodec(MediaFormat.MIMETYPE_VIDEO_AVC);
        if (aVCCodeCinfo != null) {
            MediaCodecInfo.VideoCapabilities capability = aVCCodeCinfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities();
            Range<Integer> hr = capability.getSupportedHeights();
            Range<Integer> wr = capability.getSupportedWidths();
            w = wr.getUpper();
            h = hr.getUpper();
        }
        MediaCodecInfo hevcCodeCinfo = selectCodec(MediaFormat.MIMETYPE_VIDEO_HEVC);
        if (hevcCodeCinfo != null) {
            MediaCodecInfo.VideoCapabilities capability = hevcCodeCinfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_HEVC).getVideoCapabilities();
            Range<Integer> hr = capability.getSupportedHeights();
            Range<Integer> wr = capability.getSupportedWidths();
            if (wr.getUpper() > w) {
                w = wr.getUpper();
            }
            if (hr.getUpper() > h) {
                h = hr.getUpper();
            }
        }
        return new int[]{w, h};
    }

    /**
     * An empty string prints as "" so it stays distinguishable from null. For example, a→null and
     * b→"" render as a=null and b="".
     */
    static String formatEntry(Map.Entry<String, Object> e) {
        String key = e.getKey();
        Object val = e.getValue();

        String valStr;
        if (val == null) {
            valStr = "null";
        } else if (val instanceof String && ((String) val).isEmpty()) {
            valStr = "\"\"";
        } else {
            valStr = val.toString();
        }

        return key + "=" + valStr;
    }

    /**
     * Splits the message into 4000-character chunks, each logged separately. For example, a
     * 9000-character message is logged as three lines: 0–4000, 4000–8000 and 8000–9000.
     */
    public static void longLog(String tag, String msg) {
        if (msg.length() > MAX_LOG_LENGTH) {
            int len = msg.length();
            for (int offset = 0; offset < len; offset += MAX_LOG_LENGTH) {
                int end = Math.min(len, offset + MAX_LOG_LENGTH);
                Logger.d(tag, msg.substring(offset, end));
            }
        } else {
            Logger.d(tag, msg);
        }
    }

    /**
     * Entries follow the map's own iteration order and are wrapped as "{k=v, k2=v2}". A null map
     * gives "null".
     */
    public static String mapToString(Map<String, Object> map) {
        if (map == null) {
            return "null";
        }
        return map.entrySet().stream()
                .map(entry -> formatEntry(entry))
                .collect(Collectors.joining(", ", "{", "}"));
    }


    /**
     * Collapses sizes into two buckets: the listed smaller sizes map to 1280x720 and the listed
     * larger ones to 1920x1080. Any string that matches none of them also yields 1280x720.
     */
    public static String mapVideoSize(String sizeStr) {
        if (sizeStr.equals(A4xCommonEntity.VideoResolution.VIDEO_SIZE_640x360.getValue())
                || sizeStr.equals(A4xCommonEntity.VideoResolution.VIDEO_SIZE_640x480.getValue())
                || sizeStr.equals(A4xCommonEntity.VideoResolution.VIDEO_SIZE_960x720.getValue())
                || sizeStr.equals(A4xCommonEntity.VideoResolution.VIDEO_SIZE_1280x720.getValue())
                || sizeStr.equals(A4xCommonEntity.VideoResolution.VIDEO_SIZE_1280x960.getValue())) {
            return A4xCommonEntity.VideoResolution.VIDEO_SIZE_1280x720.getValue();
        } else if (sizeStr.equals(A4xCommonEntity.VideoResolution.VIDEO_SIZE_1920x1080.getValue())
                || sizeStr.equals(A4xCommonEntity.VideoResolution.VIDEO_SIZE_2048x1440.getValue())
                || sizeStr.equals(A4xCommonEntity.VideoResolution.VIDEO_SIZE_2048x1536.getValue())
                || sizeStr.equals(A4xCommonEntity.VideoResolution.VIDEO_SIZE_2304x1296.getValue())
                || sizeStr.equals(A4xCommonEntity.VideoResolution.VIDEO_SIZE_2560x1440.getValue())
                || sizeStr.equals(A4xCommonEntity.VideoResolution.VIDEO_SIZE_3840x2160.getValue())
                || sizeStr.equals(A4xCommonEntity.VideoResolution.VIDEO_SIZE_7680x4320.getValue())) {
            return A4xCommonEntity.VideoResolution.VIDEO_SIZE_1920x1080.getValue();
        }
        return A4xCommonEntity.VideoResolution.VIDEO_SIZE_1280x720.getValue();
    }

    /**
     * Returns the first decoder in the regular codec list whose supported types include mimeType,
     * ignoring case. Encoders are skipped, and null means no decoder. The codec list is rebuilt on
     * every call.
     */
    private static MediaCodecInfo selectCodec(String mimeType) {
        MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] cachedCodecInfos = list.getCodecInfos();

        int numCodecs = cachedCodecInfos.length;
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codeCinfo = cachedCodecInfos[i];
            if (codeCinfo.isEncoder()) {
                continue;
            }

            String[] types = codeCinfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return codeCinfo;
                }
            }
        }
        return null;
    }

    public static Boolean supportVideoCodecSize(int width, int height, int framerate) {
        Boolean support = false;

        CommonUtils.logDebugWithInt(framerate, TAG, new StringBuilder("=====supportVideoCodecSize, width=")
                .append(width).append(", height=").append(height).append(", framerate="));
        // Converted to double because the frame-rate range is a Range<Double>, so the int is
        // tested as, for example, 30.0.
        double approximateFramerate = framerate;
        MediaCodecInfo aVCCodeCinfo = selectCodec(MediaFormat.MIMETYPE_VIDEO_AVC);
        Boolean avcsupport = false;
        if (aVCCodeCinfo != null) {
            MediaCodecInfo.VideoCapabilities capability = aVCCodeCinfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities();
            Range<Integer> hr = capability.getSupportedHeights();
            Range<Integer> wr = capability.getSupportedWidths();
            Range<Double> supportedFrameRate = null;
            // Frame rates are queried only for sizes the decoder accepts. The
            // IllegalArgumentException catch still treats a rejected size as unsupported.
            if (capability.isSizeSupported(width, height)) {
                try {
                    supportedFrameRate = capability.getSupportedFrameRatesFor(width, height);
                    avcsupport = supportedFrameRate.contains(approximateFramerate);
                } catch (IllegalArgumentException e) {
                    Logger.w(TAG, "AVC getSupportedFrameRatesFor unsupported size: " + width + "x" + height + " exception: " + e.getMessage());
                    avcsupport = false;
                }
            }
            Logger.d(TAG, "avc heihtRange: " + hr + " withRange: " + wr + ", " + width + "x" + height + " supportedframerate: " + supportedFrameRate + "supported=" + avcsupport);
        }

        MediaCodecInfo hevcCodeCinfo = selectCodec(MediaFormat.MIMETYPE_VIDEO_HEVC);
        Boolean hevcsupport = false;
        if (hevcCodeCinfo != null) {
            MediaCodecInfo.VideoCapabilities capability = hevcCodeCinfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_HEVC).getVideoCapabilities();
            Range<Integer> hr = capability.getSupportedHeights();
            Range<Integer> wr = capability.getSupportedWidths();
            Range<Double> supportedFrameRate = null;
            if (capability.isSizeSupported(width, height)) {
                try {
                    supportedFrameRate = capability.getSupportedFrameRatesFor(width, height);
                    hevcsupport = supportedFrameRate.contains(approximateFramerate);
                } catch (IllegalArgumentException e) {
                    Logger.w(TAG, "HEVC getSupportedFrameRatesFor unsupported size: " + width + "x" + height + " exception: " + e.getMessage());
                    hevcsupport = false;
                }
            }
            Logger.d(TAG, "hevc heightRange: " + hr + " withRange: " + wr + ", " + width + "x" + height + " supportedframerate: " + supportedFrameRate + "supported=" + hevcsupport);
        }
        // True only when both an AVC and an HEVC decoder exist and each accepts the size at this
        // frame rate. For example, 1920x1080 at 30 fails if either decoder's range excludes 30.0.
        support = avcsupport && hevcsupport;
        return support;
    }
}
