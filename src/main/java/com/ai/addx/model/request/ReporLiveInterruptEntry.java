package com.ai.addx.model.request;

/**
 * Live-view interrupt report; carries the common report fields.
 */
public class ReporLiveInterruptEntry extends ReporLiveCommonEntry {
}
