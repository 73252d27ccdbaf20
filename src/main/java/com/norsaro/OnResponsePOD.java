/*
 * Callback type receiving a single byte array, via Functor.Consumer1.
 */
package com.norsaro;

import org.minotec.Functor;

public interface OnResponsePOD extends Functor.Consumer1<byte[]>{}
