/*
 * Callback taking one Integer, which FileUploader uses for upload progress.
 */
package com.norsaro;

import org.minotec.Functor;

public interface OnProgress extends Functor.Consumer1<Integer>{}
