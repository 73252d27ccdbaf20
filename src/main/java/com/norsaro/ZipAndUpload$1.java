/*
 * Name-to-handler table used by ZipAndUpload.OnRecievedCppRequests. Each entry forwards the parsed
 * argument map to the ZipAndUpload method of the same name.
 */
package com.norsaro;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

class ZipAndUpload$1 extends HashMap<String, BiConsumer<ZipAndUpload, Map<String,Object>>>{
        {
            put("UnrefFunctor_", new BiConsumer<ZipAndUpload, Map<String,Object>>() {
                public void accept(ZipAndUpload actual, Map<String,Object> data) {
                    actual.UnrefFunctor_(data);
                }
            });
            // The receiver is not used here, because the upload callback handler is static.
            put("OnUploadCallbackFunc_", new BiConsumer<ZipAndUpload, Map<String,Object>>() {
                public void accept(ZipAndUpload actual, Map<String,Object> data) {
                    ZipAndUpload.OnUploadCallbackFunc_(data);
                }
            });
        }
    }
