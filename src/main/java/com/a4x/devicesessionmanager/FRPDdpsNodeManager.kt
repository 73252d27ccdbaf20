/*
 * Keeps a per-serial-number cache of DdpsNode records in memory, mirrored to a JSON file in the
 * app's cache directory, and fetches missing or stale nodes through DeviceSessionAPI. bootstrap
 * loads the file into the map. getCachedOrFetchDdpsNodes splits the requested serials into cache
 * hits and pending ones, starts or reuses one fetch per pending serial, merges the results into
 * the cache and then rewrites the file. One Mutex guards both the node map and the table of
 * in-flight requests. Cache hits and fetch outcomes are reported as "frp_ddpsnode_fetch" events to
 * the session manager's delegate, when one is set.
 */
package com.a4x.devicesessionmanager

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class FRPDdpsNodeManager(
    private val api: DeviceSessionAPI,
    private val config: DeviceSessionConfig,
    private val context: Context?
) {
    private val gson: Gson = Gson()
    /**
     * Keyed by serial number and touched only while holding mutex, including through
     * updateCacheInternal.
     */
    private val nodeCache = mutableMapOf<String, DdpsNode>()
    /**
     * Holds one Deferred per serial that is being fetched, so concurrent callers for the same
     * serial await a single request. The fetch removes its own entry when it finishes.
     */
    private val ongoingRequests = mutableMapOf<String, Deferred<Result<DdpsNode>>>()
    private val mutex = Mutex()

    companion object {
        private const val CACHE_FILE_NAME = "frp_ddps_nodes_cache.json"
    }

    suspend fun bootstrap() {
        loadCacheFromDisk()
    }

    private suspend fun loadCacheFromDisk() {
        // Without a Context there is no cache directory, so loading is skipped and the cache
        // starts empty.
        context ?: return
        withContext(Dispatchers.IO) {
            // Any read or parse failure is caught below and only logged, which leaves the
            // in-memory cache unchanged.
            try {
                val cacheFile = File(context.cacheDir, CACHE_FILE_NAME)
                if (!cacheFile.exists()) return@withContext

                val json = cacheFile.readText()
                val type = object : TypeToken<Map<String, DdpsNode>>() {}.type
                val loadedNodes = gson.fromJson<Map<String, DdpsNode>>(json, type)

                mutex.withLock {
                    // Merges into whatever is already cached; for the same serial, the entry from
                    // disk overwrites it.
                    nodeCache.putAll(loadedNodes)
                }
                config.logger.logInfo("Loaded ${loadedNodes.size} nodes from disk")
            } catch (e: Exception) {
                config.logger.logError("Failed to load cache: ${e.message}")
            }
        }
    }

    private suspend fun saveCacheToDisk() {
        context ?: return
        // Take a snapshot under the lock, write it outside the lock
        val snapshot = mutex.withLock {
            // The copy lets the JSON be built on the IO thread while other coroutines keep
            // changing nodeCache.
            HashMap(nodeCache)
        }
        withContext(Dispatchers.IO) {
            try {
                val json = gson.toJson(snapshot)
                val cacheFile = File(context.cacheDir, CACHE_FILE_NAME)
                // Replaces the whole file with the snapshot, so the file always mirrors the full
                // map at that moment.
                cacheFile.writeText(json)
            } catch (e: Exception) {
                config.logger.logError("Failed to save cache: ${e.message}")
            }
        }
    }

    suspend fun getCachedNode(sn: String): DdpsNode? {
        return mutex.withLock {
            // An entry without a valid endpoint is treated like a missing one and yields null.
            val node = nodeCache[sn] ?: return@withLock null
            if (node.validEndpoint() != null) {
                return@withLock node
            }
            null
        }
    }

    suspend fun getCachedOrFetchDdpsNodes(
        serialNumbers: List<String>,
        linkTokenMap: Map<String, String>? = null,
        forceFetch: Boolean = false,
        from: FRPDdpsNodeFetchSource? = null
    ): Pair<Map<String, DdpsNode>, Throwable?> {
        return coroutineScope {
            config.logger.logInfo(
                "getCachedOrFetchDdpsNodes request params: serialNumbers=$serialNumbers, " +
                "linkTokenMap=$linkTokenMap, forceFetch=$forceFetch, from=$from"
            )
            val nodes = mutableMapOf<String, DdpsNode>()
            val pendingSerials = mutableListOf<String>()

            // Check cache for valid nodes
            mutex.withLock {
                for (sn in serialNumbers) {
                    val cachedNode = nodeCache[sn]
                    // A cached node is reused only if forceFetch is false, it is valid, and it
                    // won't expire within config.tokenExpireThreshold. For example,
                    // forceFetch=true sends every serial to pendingSerials.
                    if (cachedNode != null &&
                        !cachedNode.willExpireSoon(config.tokenExpireThreshold)
                        && !forceFetch
                        && cachedNode.isValid) {
                        nodes[sn] = cachedNode

                        // Cache hits are reported with source "cache" and a duration of 0.
                        val sessionId = DeviceSessionManager.instance.sessionId ?: ""
                        DeviceSessionManager.instance.delegate?.let {
                            it.deviceSessionEventTrack(
                                "frp_ddpsnode_fetch",
                                mapOf(
                                    "session_id" to sessionId,
                                    "sn" to sn,
                                    "success" to true,
                                    "source" to "cache",
                                    "duration_ms" to 0L,
                                    "endpoint" to (cachedNode.bestEndpoint ?: "")
                                )
                            )
                        }
                    } else {
                        pendingSerials.add(sn)
                    }
                }
            }

            if (pendingSerials.isEmpty()) {
                // Everything was served from cache, so there is no network call, no disk write and
                // a null error.
                return@coroutineScope Pair(nodes, null)
            }

            // Fetch pending nodes
            val tasks = pendingSerials.map { sn ->
                val token = linkTokenMap?.get(sn)
                // This runs outside the lock above because fetchDdpsNodeAsync takes the same
                // non-reentrant Mutex.
                fetchDdpsNodeAsync(sn, token, from)
            }

            // Await all tasks
            val results = tasks.awaitAll()
            // Only the failure of the last failing serial, in pendingSerials order, is kept. If A
            // and B both fail, B's error is returned.
            var lastError: Throwable? = null

            mutex.withLock {
                // results follow the order of pendingSerials, so the index maps each result back
                // to its serial.
                results.forEachIndexed { index, result ->
                    val sn = pendingSerials[index]
                    result.onFailure {
                        lastError = it
                    }.onSuccess { node ->
                        node?.let {
                            nodes[sn] = it
                            // A successful result replaces the cached entry even when the node has
                            // no valid endpoint.
                            updateCacheInternal(sn, it)
                        }
                    }
                }
            }

            // The file is rewritten after every fetch round, even when all fetches failed.
            saveCacheToDisk()

            // cached means served from memory, fetched means obtained in this call, and
            // fetchFailed means pending serials that produced no node.
            val cached = nodes.keys.subtract(pendingSerials.toSet())
            val fetched = nodes.keys.intersect(pendingSerials.toSet())
            val fetchFailed = pendingSerials.toSet().subtract(nodes.keys)
            config.logger.logInfo(
                "getCachedOrFetchDdpsNodes result: cached=$cached, " +
                "fetched=$fetched, fetchFailed=$fetchFailed"
            )
            // Callers get every node that did resolve, together with the last error, if any.
            Pair(nodes, lastError)
        }
    }

    
    private suspend fun fetchDdpsNodeAsync(sn: String,  token: String?, from: FRPDdpsNodeFetchSource? = null): Deferred<Result<DdpsNode>> {
        return mutex.withLock {
            // The lookup and the registration below happen under one lock, so a second caller for
            // the same serial gets the same Deferred, and its token and from are ignored. The job
            // runs in a fresh IO scope, not the caller's, so cancelling the caller does not cancel
            // it.
            ongoingRequests[sn] ?: CoroutineScope(Dispatchers.IO).async {
                val startTime = System.currentTimeMillis()
                try {
                    // Perform actual API call
                    val response = api.requestDdpsNode(sn, token)

                    val duration = System.currentTimeMillis() - startTime

                    // Remove from ongoing
                    removeOngoingRequest(sn)

                    // Track the fetch result
                    val sessionId = DeviceSessionManager.instance.sessionId ?: ""
                    val node = response.getOrNull()
                    DeviceSessionManager.instance.delegate?.let {
                        it.deviceSessionEventTrack(
                            "frp_ddpsnode_fetch",
                            buildMap {
                                put("session_id", sessionId)
                                put("sn", sn)
                                // This is true only when the API returned a node with a valid
                                // endpoint; a failed Result gives a null node.
                                put("success", node?.validEndpoint() != null)
                                put("source", from?.value ?: "unknown")
                                put("duration_ms", duration)
                                node?.bestEndpoint?.let { put("endpoint", it) }
                                node?.invalidReason?.let { put("invalid_reason", it.name) }
                            }
                        )
                    }

                    // The API's Result is passed through unchanged, whether it is a success or a
                    // failure.
                    response
                } catch (e: Exception) {
                    val duration = System.currentTimeMillis() - startTime
                    removeOngoingRequest(sn)
                    val sessionId = DeviceSessionManager.instance.sessionId ?: ""
                    DeviceSessionManager.instance.delegate?.let {
                        it.deviceSessionEventTrack(
                            "frp_ddpsnode_fetch",
                            mapOf(
                                "session_id" to sessionId,
                                "sn" to sn,
                                "success" to false,
                                "source" to (from?.value ?: "unknown"),
                                "duration_ms" to duration
                            )
                        )
                    }
                    // Exceptions from the API call become a failed Result, so awaitAll in the
                    // caller sees a value instead of a thrown error.
                    Result.failure(e)
                }
            }.also {
                ongoingRequests[sn] = it
            }
        }
    }

    
    private suspend fun removeOngoingRequest(sn: String) {
        mutex.withLock {
            ongoingRequests.remove(sn)
        }
    }

    
    suspend fun removeCachedNode(sn: String) {
        mutex.withLock {
            nodeCache.remove(sn)
        }
        // The file is rewritten so the removal also holds after the next bootstrap.
        saveCacheToDisk()
    }


    suspend fun getValidEndpoint(sn: String): String? {
        // Returns null both when the serial is not cached and when its node has no valid endpoint.
        return getCachedNode(sn)?.validEndpoint()
    }

    /**
     * The caller must already hold mutex; the only call site runs inside withLock.
     */
    private fun updateCacheInternal(sn: String, node: DdpsNode) {
        nodeCache[sn] = node
    }
     /**
     * 清除本地 DDPS 节点缓存
     */
    suspend fun cleanCache() {
        mutex.withLock {
            nodeCache.clear()
        }
        // The file is overwritten with an empty map rather than deleted.
        saveCacheToDisk()
        config.logger.logInfo("Cleanup ddps nodes cache")
    }
}
