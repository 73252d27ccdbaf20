package com.ai.addxbase;

import L8.z0_2;
import L8.z_2;

import Q8.o_2;

import S8.e_2;

/**
 * Single shared instance; each call returns the same fixed objects.
 */
public final class ScopeHelper {
    public static final ScopeHelper INSTANCE;
    static {
        ScopeHelper scopeHelper = new ScopeHelper();
        INSTANCE = scopeHelper;
    }

    private ScopeHelper() {
    }

    public final z0_2 main() {
        return o_2.a;
    }

    public final z_2 worker() {
        return e_2.d;
    }
}
