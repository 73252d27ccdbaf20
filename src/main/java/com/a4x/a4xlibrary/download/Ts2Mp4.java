package com.a4x.a4xlibrary.download;

public class Ts2Mp4 {

    static {
        // Loads the native library on first use; if it is missing, UnsatisfiedLinkError is thrown.
        System.loadLibrary("ts2mp4");
    }


    /**
     * Returns a native handle used by the other calls.
     */
    public static native long init(String tsList, String outDirPath);


    /**
     * Takes the handle returned by init.
     */
    public static native int ts2Mp4(long handle);

    public static native void done(long handle);
}
