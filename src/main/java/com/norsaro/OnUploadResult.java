/*
 * Callback taking an error code, a URL and a cdnItemId from FileUploader.
 */
package com.norsaro;

import org.minotec.Functor;

public interface OnUploadResult extends Functor.Consumer3<Integer,String,String>{}
