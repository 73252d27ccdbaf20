/*
 * Holds only a private log tag constant; the class has no methods.
 */
package com.ai.addxnet;

public final class DnsParserKt {

    private static final String TAG = "DnsParser";
}
