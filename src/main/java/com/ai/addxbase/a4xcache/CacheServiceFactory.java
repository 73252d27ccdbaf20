/*
 * Creates a CacheServiceProtocol for the given cache name.
 */
package com.ai.addxbase.a4xcache;

public interface CacheServiceFactory {
    CacheServiceProtocol create(String cacheName);
}
