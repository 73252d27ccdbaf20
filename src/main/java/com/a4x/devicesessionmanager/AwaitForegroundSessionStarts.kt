package com.a4x.devicesessionmanager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * If any start fails, the others are cancelled and the exception is rethrown; an empty list
 * returns immediately.
 */
private suspend fun FRPSessionManager.awaitForegroundSessionStarts(sessions: List<FRPSessionInfo>) = coroutineScope {
    sessions.map { info ->
        // Each session is started concurrently on the IO dispatcher
        async(Dispatchers.IO) {
            foregroundSdStart(info)
        }
    }.awaitAll()
}
