/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package com.a4x.a4xlibrary.download;

/**
 * A failed m3u8 download: bad playlist, segment, merge or key.
 */
public class M3u8Exception extends RuntimeException {
    public M3u8Exception(String message) {
        super(message);
    }
}
