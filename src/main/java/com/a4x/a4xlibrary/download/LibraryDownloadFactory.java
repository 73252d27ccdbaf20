/*
 * Chooses the controller by type: 1 (mp4) gives QueueController; any other value, including 2,
 * gives M3u8QueueController.
 */
package com.a4x.a4xlibrary.download;

public class LibraryDownloadFactory {

    public static final int mp4 = 1;
    public static final int M3U8 = 2;

    public static BaseLibraryDownloadControl createDownloadControl(int type) {

        if(type == mp4){
            return new QueueController();
        }else{
            return new M3u8QueueController();
        }

    }
}
