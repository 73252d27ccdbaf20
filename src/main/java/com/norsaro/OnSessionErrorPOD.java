/*
 * Callback type taking a String, an Integer and a String.
 */
package com.norsaro;

import org.minotec.Functor;

public interface OnSessionErrorPOD extends Functor.Consumer3<String,Integer,String>{}
