/*
 * Converts a CacheWrapper to bytes, and back again for the given class.
 */
package com.ai.addxbase.a4xcache;

import java.io.IOException;

public interface CacheSerializer {
    <T> byte[] serialize(CacheWrapper<T> cacheWrapper) throws IOException;

    <T> CacheWrapper<T> deserialize(byte[] bArr, Class<T> cls);
}
