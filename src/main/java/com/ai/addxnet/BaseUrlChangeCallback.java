/*
 * Callback interface with one method that receives one string value.
 */
package com.ai.addxnet;

public interface BaseUrlChangeCallback {
    void onUrlChange(String str);
}
