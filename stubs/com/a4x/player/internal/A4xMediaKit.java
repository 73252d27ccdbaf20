// Stand-in for the native media kit (TS to MP4 and MP4 speed conversion, the live recorder's writer): see README, "Stand-ins".
package com.a4x.player.internal;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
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

    private static final Map<Long, Writer> WRITERS = new ConcurrentHashMap<>();

    /** The live recorder's writer: H.264 frames go into the file, PCM (while enabled) into path + ".pcm". */
    private static final class Writer {
        final String path;
        final FileOutputStream video;
        FileOutputStream audio;
        boolean audioEnabled = true;

        Writer(String path) throws IOException {
            this.path = path;
            this.video = new FileOutputStream(path);
        }
    }

    public static long createMp4Writer(String path, int fps, double bitRate, boolean withAudio) {
        try {
            long handle = HANDLES.incrementAndGet();
            WRITERS.put(handle, new Writer(path));
            return handle;
        } catch (IOException e) {
            return 0;
        }
    }

    public static int writeH264(long handle, ByteBuffer frame, int size, long timestampMs) {
        Writer writer = WRITERS.get(handle);
        if (writer == null) {
            return -1;
        }
        return write(writer.video, frame, size);
    }

    public static void setPcmAudioParam(long handle, int sampleRate, int channels) {
    }

    public static int writePCM(long handle, ByteBuffer pcm, int size) {
        Writer writer = WRITERS.get(handle);
        if (writer == null || !writer.audioEnabled) {
            return -1;
        }
        try {
            if (writer.audio == null) {
                writer.audio = new FileOutputStream(writer.path + ".pcm");
            }
        } catch (IOException e) {
            return -1;
        }
        return write(writer.audio, pcm, size);
    }

    public static void enableAudio(long handle, boolean enable) {
        Writer writer = WRITERS.get(handle);
        if (writer != null) {
            writer.audioEnabled = enable;
        }
    }

    public static void destory(long handle) {
        Writer writer = WRITERS.remove(handle);
        if (writer == null) {
            return;
        }
        try {
            writer.video.close();
            if (writer.audio != null) {
                writer.audio.close();
            }
        } catch (IOException ignored) {
        }
    }

    private static int write(FileOutputStream out, ByteBuffer data, int size) {
        ByteBuffer src = data.duplicate();
        byte[] bytes = new byte[Math.min(size, src.remaining())];
        src.get(bytes);
        try {
            out.write(bytes);
            return 0;
        } catch (IOException e) {
            return -1;
        }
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
