/*
 * Final class that cannot be instantiated and has no members.
 */
package com.sdk.sdk;

public final class ResourceIds {
    private ResourceIds() { }
}
