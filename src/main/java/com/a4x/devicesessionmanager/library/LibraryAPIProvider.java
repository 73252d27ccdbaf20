package com.a4x.devicesessionmanager.library;

import java.util.Map;

import r8.c_2;

/**
 * Each method takes the same four parameters, and the five method names match the five LibraryPath
 * entries one for one.
 */
public interface LibraryAPIProvider {
    <T> Object requestSelectLibrary_BWLJW6A(Map<String, ? extends Object> queries, LibraryStoreType libraryStoreType, Class<T> cls, c_2 continuation);

    <T> Object requestSelectLibraryEvent_BWLJW6A(Map<String, ? extends Object> queries, LibraryStoreType libraryStoreType, Class<T> cls, c_2 continuation);

    <T> Object requestLibraryStatus_BWLJW6A(Map<String, ? extends Object> queries, LibraryStoreType libraryStoreType, Class<T> cls, c_2 continuation);

    <T> Object requestQueryVideoSearchOption_BWLJW6A(Map<String, ? extends Object> queries, LibraryStoreType libraryStoreType, Class<T> cls, c_2 continuation);

    <T> Object requestShowLocalTab_BWLJW6A(Map<String, ? extends Object> queries, LibraryStoreType libraryStoreType, Class<T> cls, c_2 continuation);
}
