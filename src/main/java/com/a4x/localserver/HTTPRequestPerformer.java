package com.a4x.localserver;

import r8.c_2;

/**
 * Implementations run the given proxy request. The result comes back as a plain Object, so callers
 * must cast it.
 */
public interface HTTPRequestPerformer {
    Object performRequest(HTTPProxyRequest request, c_2 continuation);
}
