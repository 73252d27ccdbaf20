/*
 * Callback type taking two Integers and an AccountInfo.
 */
package com.norsaro;

import org.minotec.Functor;

public interface OnAuthInfoRequest extends Functor.Consumer3<Integer,Integer,AccountInfo>{}
