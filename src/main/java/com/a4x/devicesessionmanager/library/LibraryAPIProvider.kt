/*
 * All five methods are suspending and generic. The caller passes the query map, the store to use
 * and the class to decode into, and gets back a Result holding either the decoded T or a failure.
 */
package com.a4x.devicesessionmanager.library

/**
 * Each method takes the same three parameters, and the five method names match the five LibraryPath
 * entries one for one.
 */
interface LibraryAPIProvider {
    suspend fun <T> requestSelectLibrary(queries: Map<String, Any>, libraryStoreType: LibraryStoreType, cls: Class<T>): Result<T>

    suspend fun <T> requestSelectLibraryEvent(queries: Map<String, Any>, libraryStoreType: LibraryStoreType, cls: Class<T>): Result<T>

    suspend fun <T> requestLibraryStatus(queries: Map<String, Any>, libraryStoreType: LibraryStoreType, cls: Class<T>): Result<T>

    suspend fun <T> requestQueryVideoSearchOption(queries: Map<String, Any>, libraryStoreType: LibraryStoreType, cls: Class<T>): Result<T>

    suspend fun <T> requestShowLocalTab(queries: Map<String, Any>, libraryStoreType: LibraryStoreType, cls: Class<T>): Result<T>
}
