package com.ai.addxnet;

public interface ResponseHeaderCallback {
    /**
     * Receives only a string; the implementer gets no response object.
     */
    void headerExperiment(String str);
}
