/*
 * Supplies live-report entries: one derived from a passed entry and loading flag, and an interrupt
 * entry while loading.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer.webrtcplayer;

import com.ai.addx.model.request.ReporLiveCommonEntry;
import com.ai.addx.model.request.ReporLiveInterruptEntry;

public interface ReportListener {

    ReporLiveCommonEntry getNewLiveReportData(boolean isLoading, ReporLiveCommonEntry report);

    ReporLiveInterruptEntry getNewLiveInterruptWhenLoaddingReportData();
}
