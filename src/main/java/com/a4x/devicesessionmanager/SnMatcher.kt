/*
 * Predicate that is true only for a FRPSessionInfo whose sn equals the stored sn.
 */
package com.a4x.devicesessionmanager

private class SnMatcher(
    private val sn: String
) : (FRPSessionInfo) -> Boolean {

    override fun invoke(it: FRPSessionInfo): Boolean {
        return it.sn == sn
    }
}
