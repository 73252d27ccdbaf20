/*
 * Forwards each library request to the provider and hands its Result back, passing some
 * local-store responses through URLRewriteHelper. Every public method makes one provider call and
 * then goes through processResponse, which rewrites the rewriteKeys fields only for a LOCAL store,
 * a successful Result and a method that allows rewriting. Only selectLibrary and
 * selectLibraryEvent allow it; the other three return the provider's Result unchanged.
 */
package com.a4x.devicesessionmanager.library

import com.a4x.devicesessionmanager.URLRewriteHelper
import com.a4x.devicesessionmanager.models.DeviceSessionServerConfig

class LibraryManager(
    private val provider: LibraryAPIProvider,
    private val config: DeviceSessionServerConfig = DeviceSessionServerConfig.default
) {

    /** Keys to rewrite when fetching local library data */
    var rewriteKeys: List<String> = listOf("videoUrl")

    private fun <T> processResponse(
        response: Result<T>,
        storeType: LibraryStoreType,
        canRewrite: Boolean,
        responseType: Class<T>
    ): Result<T> {
        // For example, a successful LOCAL selectLibrary is rewritten, while failures and CLOUD or
        // SDCARD results pass through as they are.
        return if (storeType === LibraryStoreType.LOCAL && canRewrite && response.isSuccess) {
            // Result.map rethrows an exception from the rewrite instead of turning it into a
            // failure.
            response.map { URLRewriteHelper.rewriteJSONField(it, rewriteKeys, responseType, config) }
        } else {
            response
        }
    }

    suspend fun <T> libraryStatus(
        params: Map<String, Any>,
        storeType: LibraryStoreType,
        responseType: Class<T>
    ): Result<T> {
        val result = provider.requestLibraryStatus(params, storeType, responseType)
        return processResponse(result, storeType, false, responseType)
    }

    suspend fun <T> queryVideoSearchOption(
        params: Map<String, Any>,
        storeType: LibraryStoreType,
        responseType: Class<T>
    ): Result<T> {
        val result = provider.requestQueryVideoSearchOption(params, storeType, responseType)
        return processResponse(result, storeType, false, responseType)
    }

    suspend fun <T> selectLibrary(
        params: Map<String, Any>,
        storeType: LibraryStoreType,
        responseType: Class<T>
    ): Result<T> {
        val result = provider.requestSelectLibrary(params, storeType, responseType)
        return processResponse(result, storeType, true, responseType)
    }

    suspend fun <T> selectLibraryEvent(
        params: Map<String, Any>,
        storeType: LibraryStoreType,
        responseType: Class<T>
    ): Result<T> {
        val result = provider.requestSelectLibraryEvent(params, storeType, responseType)
        return processResponse(result, storeType, true, responseType)
    }

    suspend fun <T> showLocalTab(
        params: Map<String, Any>,
        storeType: LibraryStoreType,
        responseType: Class<T>
    ): Result<T> {
        val result = provider.requestShowLocalTab(params, storeType, responseType)
        return processResponse(result, storeType, false, responseType)
    }
}
