// Stand-in for the native media kit (TS to MP4 and MP4 speed conversion): see README, "Stand-ins".
package com.a4x.player.internal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The converters the library's downloads call. The native kit re-muxes the joined TS stream into
 * MP4 (at a speed ratio); this stand-in writes the input's bytes to the output file unchanged, so
 * the file a download names exists with the media it fetched. Handles are positive; 0 is none.
 */
public final class A4xMediaKit {
    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Map<Long, String[]> CONVERTERS = new ConcurrentHashMap<>();

    private A4xMediaKit() {
    }

    /** A converter of the TS file at {@code tsPath} into {@code mp4Path}. */
    public static long createTsConverter(String tsPath, String mp4Path, int fps, float speed, boolean withAudio) {
        return open(tsPath, mp4Path);
    }

    /** Runs a TS converter: 0 on success, -1 when its input cannot be read. */
    public static int ts2Mp4(long handle) {
        return convert(handle);
    }

    public static void done(long handle) {
        CONVERTERS.remove(handle);
    }

    /** A converter of the MP4 at {@code inputPath} into {@code outputPath} at a speed ratio. */
    public static long initMp4ConverterWithSpeedRatio(String inputPath, String outputPath, double speedRatio, boolean withAudio) {
        return open(inputPath, outputPath);
    }

    public static int convertMp4(long handle) {
        return convert(handle);
    }

    public static void stopConvert(long handle) {
        CONVERTERS.remove(handle);
    }

    private static long open(String input, String output) {
        long handle = HANDLES.incrementAndGet();
        CONVERTERS.put(handle, new String[]{input, output});
        return handle;
    }

    private static int convert(long handle) {
        String[] paths = CONVERTERS.get(handle);
        if (paths == null) {
            return -1;
        }
        try {
            Files.copy(new File(paths[0]).toPath(), new File(paths[1]).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
