/*
 * Empty class with only a no-argument constructor and no state.
 */
package org.norsaro;

public class Dummy {
    public Dummy() {

    }
}
