/*
 * Holds no members, and its private constructor prevents creating instances.
 */
package com.a4x.devicesessionmanager;

public final class ResourceIds {

    private ResourceIds() {
    }
}
