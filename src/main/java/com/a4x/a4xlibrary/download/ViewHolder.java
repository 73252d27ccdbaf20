/*
 * Wraps a single download progress popup window, set once in the constructor and kept
 * package-visible.
 */
package com.a4x.a4xlibrary.download;

import com.a4x.a4xlibrary.weiget.window.LibraryDownloadProgressPopupWindowApi;

public class ViewHolder {
    LibraryDownloadProgressPopupWindowApi window;


    public ViewHolder(LibraryDownloadProgressPopupWindowApi window) {
        this.window = window;
    }


}
