/*
 * Callback type taking an Integer and a String, via Consumer2.
 */
package com.norsaro;

import org.minotec.Functor;

public interface OnErrorPOD extends Functor.Consumer2<Integer,String>{}
