/*
 * Predicate that is true only for a FRPSessionInfo whose sn equals the constructor's serialNumber.
 */
package com.a4x.devicesessionmanager

private class PerformSdStartSuccessMatcherTwo(
    private val serialNumber: String
) : (FRPSessionInfo) -> Boolean {

    override fun invoke(it: FRPSessionInfo): Boolean {
        return it.sn == serialNumber
    }
}
