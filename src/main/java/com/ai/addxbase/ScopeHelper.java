/*
 * Gives Java callers static access to the Kotlin coroutine Main and IO dispatchers. INSTANCE is
 * the single instance, since the constructor is private.
 */
package com.ai.addxbase;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class ScopeHelper {
    public static final ScopeHelper INSTANCE;
    static {
        ScopeHelper scopeHelper = new ScopeHelper();
        INSTANCE = scopeHelper;
    }

    private ScopeHelper() {
    }

    public static MainCoroutineDispatcher main() {
        return Dispatchers.getMain();
    }

    public static CoroutineDispatcher worker() {
        return Dispatchers.getIO();
    }
}
