/*
 * Package-private class whose only member is an empty constructor.
 */
package com.norsaro;

class ADRMessage_java_gen {
    public ADRMessage_java_gen() {}
}
