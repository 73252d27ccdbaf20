package com.a4x.player.internal;

import android.os.Handler;
import android.os.Looper;
import com.a4x.player.A4xCommonEntity;
import com.a4x.player.IA4xMediaPlayer;
import com.a4x.player.IA4xOnPlayerStateListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;

/**
 * Keeps the previous stats snapshot and a byte and time baseline between stats polls so per-poll
 * deltas and bitrate can be derived.
 */
public class MediaPlayer implements IA4xMediaPlayer {
    private String mEnv;
    private final Object mPlayerStateLock;
    private Map<String, String> mSubLastStats;
    private long mLastRecvBytes;
    private long mLastStatisticTime;
    private double mCurRecvStreamBitrate;
    private List<IA4xOnPlayerStateListener> mOnPlayerStateListener;
    private String mP2pProtocol;
    private boolean mAutoResolutionSwitch;
    String mVideoResolution;
    private String mClickId;
    private A4xCommonEntity.CustomParam mCustomParam;
    CommonEntry.DevAutoBitrateControl mDevAutoBitrateControl;
    P2PConnection mP2pConnection;
    String mSerialNumber;
    Map<String, String> mMainLastStats;
    private CommonEntry.RtcMediaStats mMediaStats;

    /**
     * 采集rtc链接质量并上报
     */
    private void statisticRecvBitrate() {
        // Skips collection entirely once playback is interrupted, so no stats request is issued.
        if (interruptPlay()) {
            Logger.w("MediaPlayer", "statisticRecvBitrate have been canced");
            return;
        }
        if (mP2pConnection == null || (mP2pConnection != null && mP2pConnection.mPeerConnection == null)) {
            return;
        }
        // Stats are requested only while the peer connection is CONNECTED. In any other state this
        // call reports nothing.
        if (mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTED) {
            mP2pConnection.mPeerConnection.getStats(new RTCStatsCollectorCallback() {
                @Override
                public void onStatsDelivered(RTCStatsReport report) {
                    // Stats arrive asynchronously, so playback may have been interrupted between
                    // the request and this delivery.
                    if (interruptPlay()) {
                        return;
                    }

                    Map<String, String> lastStats = new LinkedHashMap<>();
                    Map<String, String> lastStats2 = new LinkedHashMap<>();
                    String transportId = "";
                    String selectedPairId = "";
                    String localCandiId = "";
                    String remoteCandiId = "";

                    String videoInboundId = "";
                    String videoInbound2Id = "";
                    String audioInboundId = "";
                    String dataChannelId = "";
                    String videoCodecId = "";
                    String audioCodecId = "";
                    int rttInMs = 0;
                    int suggestBitrtaeInKb = 0;
                    int videoRecvFrameRate = 0;
                    double videoLostRate = 0;

                    // Bitrate keys default to "0" so they exist even when the selected pair has no
                    // availableIncomingBitrate.
                    lastStats.put("sessionId", mP2pConnection.getSessionId());
                    lastStats.put("sn", mSerialNumber);
                    lastStats.put("env", mEnv);
                    lastStats.put("suggestBitrate", "0");
                    lastStats.put("deviceCurrentBitrate", "0");
                    // Device encode bounds for the current resolution. Both are reported as "0"
                    // when no bound is returned.
                    CommonEntry.DevAutoBitrateControl.Bitrate devBitrateBound = mDevAutoBitrateControl.bitrateBound(mVideoResolution);
                    if (devBitrateBound != null) {
                        lastStats.put("deviceMinBitrate", String.valueOf(devBitrateBound.mMinBitrate));
                        lastStats.put("deviceMaxBitrate", String.valueOf(devBitrateBound.mMaxBitrate));
                    } else {
                        lastStats.put("deviceMinBitrate", "0");
                        lastStats.put("deviceMaxBitrate", "0");
                    }
                    // Two passes over the report: the first collects the ids of the transport,
                    // selected pair, inbound streams, codecs and data channel; the second reads
                    // the entries those ids point to.
                    Set<String> set = report.getStatsMap().keySet();
                    for (String key : set) {
                        RTCStats value = (RTCStats) report.getStatsMap().get(key);
                        if (value == null) {
                            continue;
                        }

                        if (value.getType().equals("transport")) {
                            // transportId is taken only from a transport that has a selected pair,
                            // so both ids are set together.
                            if (value.getMembers().get("selectedCandidatePairId") != null) {
                                selectedPairId = value.getMembers().get("selectedCandidatePairId").toString();
                                transportId = value.getId();
                            }
                        }

                        if (value.getType().equals("data-channel")) {
                            dataChannelId = value.getId();
                        }

                        if (value.getType().equals("inbound-rtp")) {
                            if (value.getMembers().get("kind").equals("audio")) {
                                audioInboundId = value.getId();
                                if (value.getMembers().get("codecId") != null) {
                                    audioCodecId = value.getMembers().get("codecId").toString();
                                }
                            } else if (value.getMembers().get("kind").equals("video")) {
                                String mid = "";
                                if (value.getMembers().get("mid") != null) {
                                    mid = value.getMembers().get("mid").toString();
                                }
                                // mid "1" feeds the main stats map and mid "2" feeds lastStats2,
                                // which later becomes mSubLastStats. Video with any other mid is
                                // ignored.
                                if (mid.equals("1")) {
                                    videoInboundId = value.getId();
                                    if (value.getMembers().get("codecId") != null) {
                                        videoCodecId = value.getMembers().get("codecId").toString();
                                    }
                                }
                                if (mid.equals("2")) {
                                    videoInbound2Id = value.getId();
                                }
                            }
                        }
                    }
                    // Without a transport that has a selected candidate pair, the second pass is
                    // skipped. The snapshot then holds only the header fields, and bitrate and
                    // frame rates are reported as "0".
                    if (!transportId.isEmpty()
                            && !selectedPairId.isEmpty()) {
                        // Candidate ids are only known once the selected pair entry has been
                        // visited in this same loop. So local and remote candidate fields are
                        // filled only for candidate entries that come after the pair in key order.
                        for (String k : set) {
                            RTCStats v = (RTCStats) report.getStatsMap().get(k);
                            Map<String, Object> members = v.getMembers();
                            if (v.getId().equals(audioCodecId)) {
                                lastStats.put("audioCodec", members.get("mimeType").toString());
                            }
                            if (v.getId().equals(videoCodecId)) {
                                lastStats.put("videoCodec", members.get("mimeType").toString());
                            }
                            if (v.getId().equals(dataChannelId)) {
                                lastStats.put("dataChannelState", members.get("state").toString());
                                lastStats.put("dataChannelMessageSend", members.get("messagesSent").toString());
                                lastStats.put("dataChannelBytesSend", members.get("bytesSent").toString());
                                lastStats.put("dataChannelMessageRecv", members.get("messagesReceived").toString());
                                lastStats.put("dataChannelBytesRecv", members.get("bytesReceived").toString());
                            }
                            if (v.getId().equals(selectedPairId)) {
                                localCandiId = v.getMembers().get("localCandidateId").toString();
                                remoteCandiId = v.getMembers().get("remoteCandidateId").toString();
                                lastStats.put("rtt", members.get("currentRoundTripTime").toString());
                                // currentRoundTripTime is in seconds; for example, 0.045 becomes
                                // 45 ms.
                                rttInMs = (int) (Double.parseDouble(members.get("currentRoundTripTime").toString()) * 1000);
                                lastStats.put("pairState", members.get("state").toString());
                                if (members.get("availableIncomingBitrate") != null) {
                                    // The cast binds before the division, so the double is
                                    // truncated to int and then integer-divided by 1024. For
                                    // example, 2,048,000 gives 2000.
                                    suggestBitrtaeInKb = (int) Double.parseDouble(members.get("availableIncomingBitrate").toString()) / 1024;
                                    lastStats.put("deviceCurrentBitrate", String.valueOf(mDevAutoBitrateControl.findDevEncodeBitrate(mVideoResolution, suggestBitrtaeInKb)));
                                    lastStats.put("suggestBitrate", String.valueOf(suggestBitrtaeInKb));
                                }
                            }
                            if (v.getId().equals(remoteCandiId)) {
                                lastStats.put("remoteIp", members.get("ip").toString());
                                lastStats.put("remotePort", members.get("port").toString());
                                lastStats.put("remoteProtocol", members.get("protocol").toString());
                                lastStats.put("remoteType", members.get("candidateType").toString());
                                if (members.get("networkType") != null) {
                                    lastStats.put("remoteNetworkType", members.get("networkType").toString());
                                }
                            }
                            if (v.getId().equals(localCandiId)) {
                                lastStats.put("localIp", members.get("ip").toString());
                                lastStats.put("localPort", members.get("port").toString());
                                lastStats.put("localProtocol", members.get("protocol").toString());
                                lastStats.put("localType", members.get("candidateType").toString());
                                if (members.get("networkType") != null) {
                                    lastStats.put("localNetworkType", members.get("networkType").toString());
                                }
                            }

                            if (v.getId().equals(audioInboundId)) {
                                lastStats.put("audioPackets", members.get("packetsReceived").toString());
                                lastStats.put("audioPacketsLost", members.get("packetsLost").toString());
                                lastStats.put("audioBytes", members.get("bytesReceived").toString());
                                lastStats.put("audioSSRC", members.get("ssrc").toString());
                                lastStats.put("audioJitter", members.get("jitter").toString());
                                lastStats.put("audioJitterBufferDelay", members.get("jitterBufferDelay").toString());
                                lastStats.put("audioJitterBufferEmittedCount", members.get("jitterBufferEmittedCount").toString());
                                lastStats.put("audioSamplesReceived", members.get("totalSamplesReceived").toString());
                                lastStats.put("audioDuration", members.get("totalSamplesDuration").toString());
                                lastStats.put("audioNack", members.get("nackCount").toString());
                                if (members.get("audioLevel") != null) {
                                    lastStats.put("audioLevel", members.get("audioLevel").toString());
                                }
                            }
                            if (v.getId().equals(videoInboundId)) {
                                lastStats.put("videoPackets", members.get("packetsReceived").toString());
                                lastStats.put("videoPacketsLost", members.get("packetsLost").toString());
                                double weightLost = Double.parseDouble(members.get("packetsLost").toString());
                                double weightReceived = Double.parseDouble(members.get("packetsReceived").toString());
                                // Loss rate is cumulative, lost / (lost + received). For example,
                                // 5 lost and 995 received gives 0.005. The guard leaves the rate
                                // at 0 instead of dividing 0 by 0 before any packets arrive.
                                if ((weightLost + weightReceived) > 0) {
                                    videoLostRate = Double.parseDouble(members.get("packetsLost").toString()) /
                                            (Double.parseDouble(members.get("packetsLost").toString())
                                            + Double.parseDouble(members.get("packetsReceived").toString()));
                                }
                                lastStats.put("videoBytes", members.get("bytesReceived").toString());
                                lastStats.put("videoSSRC", members.get("ssrc").toString());
                                if (members.get("frameWidth") != null) {
                                    lastStats.put("width", members.get("frameWidth").toString());
                                } else {
                                    lastStats.put("width", "0");
                                }
                                if (members.get("frameHeight") != null) {
                                    lastStats.put("height", members.get("frameHeight").toString());
                                } else {
                                    lastStats.put("height", "0");
                                }
                                lastStats.put("videoJitter", members.get("jitter").toString());
                                lastStats.put("videoJitterBufferDelay", members.get("jitterBufferDelay").toString());
                                lastStats.put("videoJitterBufferEmittedCount", members.get("jitterBufferEmittedCount").toString());
                                lastStats.put("videoFramesReceived", members.get("framesReceived").toString());
                                lastStats.put("videoFramesDecoded", members.get("framesDecoded").toString());
                                lastStats.put("videoFramesDropped", members.get("framesDropped").toString());
                                lastStats.put("videoFreezeCount", members.get("freezeCount").toString());
                                lastStats.put("videoFreezeDuration", members.get("totalFreezesDuration").toString());
                                lastStats.put("videoNack", members.get("nackCount").toString());
                                lastStats.put("videoFir", members.get("firCount").toString());
                                lastStats.put("videoPli", members.get("pliCount").toString());
                                if (members.get("totalInterFrameDelay") != null) {
                                    lastStats.put("videoDuration", members.get("totalInterFrameDelay").toString());
                                }
                            }
                            if (v.getId().equals(videoInbound2Id)) {
                                lastStats2.put("videoPackets", members.get("packetsReceived").toString());
                                lastStats2.put("videoPacketsLost", members.get("packetsLost").toString());
                                double weightLost = Double.parseDouble(members.get("packetsLost").toString());
                                double weightReceived = Double.parseDouble(members.get("packetsReceived").toString());
                                if ((weightLost + weightReceived) > 0) {
                                    // Both video streams write the same videoLostRate. Whichever
                                    // stream is visited last in key order supplies the value
                                    // passed to the resolution logic.
                                    videoLostRate = Double.parseDouble(members.get("packetsLost").toString()) /
                                            (Double.parseDouble(members.get("packetsLost").toString())
                                            + Double.parseDouble(members.get("packetsReceived").toString()));
                                }
                                lastStats2.put("videoBytes", members.get("bytesReceived").toString());
                                lastStats2.put("videoSSRC", members.get("ssrc").toString());
                                if (members.get("frameWidth") != null) {
                                    lastStats2.put("width", members.get("frameWidth").toString());
                                } else {
                                    lastStats2.put("width", "0");
                                }
                                if (members.get("frameHeight") != null) {
                                    lastStats2.put("height", members.get("frameHeight").toString());
                                } else {
                                    lastStats2.put("height", "0");
                                }
                                lastStats2.put("videoJitter", members.get("jitter").toString());
                                lastStats2.put("videoJitterBufferDelay", members.get("jitterBufferDelay").toString());
                                lastStats2.put("videoJitterBufferEmittedCount", members.get("jitterBufferEmittedCount").toString());
                                lastStats2.put("videoFramesReceived", members.get("framesReceived").toString());
                                lastStats2.put("videoFramesDecoded", members.get("framesDecoded").toString());
                                lastStats2.put("videoFramesDropped", members.get("framesDropped").toString());
                                lastStats2.put("videoFreezeCount", members.get("freezeCount").toString());
                                lastStats2.put("videoFreezeDuration", members.get("totalFreezesDuration").toString());
                                lastStats2.put("videoNack", members.get("nackCount").toString());
                                lastStats2.put("videoFir", members.get("firCount").toString());
                                lastStats2.put("videoPli", members.get("pliCount").toString());
                                if (members.get("totalInterFrameDelay") != null) {
                                    lastStats2.put("videoDuration", members.get("totalInterFrameDelay").toString());
                                }
                            }
                            if (v.getId() == transportId) {
                                lastStats.put("bytesRecv", members.get("bytesReceived").toString());
                                lastStats.put("bytesSend", members.get("bytesSent").toString());
                                lastStats.put("dtlsState", members.get("dtlsState").toString());
                                lastStats.put("iceState", members.get("iceState").toString());
                            }
                        }
                        if (lastStats.get("bytesRecv") != null) {
                            long lastBytesSaved = 0;
                            if (mMainLastStats.get("bytesRecv") != null) {
                                lastBytesSaved = Long.parseLong(mMainLastStats.get("bytesRecv"));
                            }
                            // This is kilobits since the previous snapshot, not per second.
                            // Integer division comes first: a delta of 262,144 bytes gives 256 * 8
                            // = 2048, and any remainder under 1024 bytes is dropped. With no
                            // earlier snapshot the whole cumulative byte count is used.
                            lastStats.put("bitrate", String.valueOf((Long.parseLong(lastStats.get("bytesRecv")) - lastBytesSaved) / 1024 * 8));
                        } else {
                            lastStats.put("bitrate", "0");
                        }
                        if (lastStats.get("videoFramesDecoded") != null) {
                            long lastFramesDecoded = 0;
                            if (mMainLastStats.get("videoFramesDecoded") != null) {
                                lastFramesDecoded = Long.parseLong(mMainLastStats.get("videoFramesDecoded"));
                            }
                            // Difference in decoded frames between snapshots, not divided by
                            // elapsed time. For example, 1500 then 1530 gives 30.
                            lastStats.put("framerate", String.valueOf(Long.parseLong(lastStats.get("videoFramesDecoded")) - lastFramesDecoded));
                        } else {
                            lastStats.put("framerate", "0");
                        }
                        if (lastStats.get("videoFramesReceived") != null) {
                            long lastFramesReceived = 0;
                            if (mMainLastStats.get("videoFramesReceived") != null) {
                                lastFramesReceived = Long.parseLong(mMainLastStats.get("videoFramesReceived"));
                            }
                            // The received-frame delta also feeds the resolution adaptation as the
                            // receive frame rate.
                            long deltaFramesReceived = Long.parseLong(lastStats.get("videoFramesReceived")) - lastFramesReceived;
                            lastStats.put("framerateRecv", String.valueOf(deltaFramesReceived));
                            videoRecvFrameRate = (int) deltaFramesReceived;
                        } else {
                            lastStats.put("framerateRecv", "0");
                        }

                        Logger.d("MediaPlayer", "====getStats main:" + lastStats.toString());
                        // Relay if either side of the selected pair is a relay candidate.
                        // "unknown" is used when either candidate type was not found.
                        if (lastStats.get("localType") != null && lastStats.get("remoteType") != null) {
                            if (lastStats.get("localType").equals("relay")
                                    || lastStats.get("remoteType").equals("relay")) {
                                mP2pProtocol = "relay";
                            } else {
                                mP2pProtocol = "p2p";
                            }
                        } else {
                            mP2pProtocol = "unknown";
                        }
                        // The previous snapshot is replaced only after the bitrate and frame
                        // deltas above have been computed from it. Moving this earlier would make
                        // every delta zero.
                        mMainLastStats = lastStats;
                        // mSubLastStats starts from the main snapshot, then only the video keys
                        // are overwritten with the second stream's values. Audio, transport and
                        // candidate keys stay shared with the main stream.
                        if (lastStats2.size() > 0) {
                            mSubLastStats.putAll(mMainLastStats);
                            mSubLastStats.put("videoPackets", lastStats2.get("videoPackets"));
                            mSubLastStats.put("videoPacketsLost", lastStats2.get("videoPacketsLost"));
                            mSubLastStats.put("videoBytes", lastStats2.get("videoBytes"));
                            mSubLastStats.put("videoSSRC", lastStats2.get("videoSSRC"));
                            mSubLastStats.put("width", lastStats2.get("width"));
                            mSubLastStats.put("height", lastStats2.get("height"));
                            mSubLastStats.put("videoJitter", lastStats2.get("videoJitter"));
                            mSubLastStats.put("videoJitterBufferDelay", lastStats2.get("videoJitterBufferDelay"));
                            mSubLastStats.put("videoJitterBufferEmittedCount", lastStats2.get("videoJitterBufferEmittedCount"));
                            mSubLastStats.put("videoFramesReceived", lastStats2.get("videoFramesReceived"));
                            mSubLastStats.put("videoFramesDecoded", lastStats2.get("videoFramesDecoded"));
                            mSubLastStats.put("videoFramesDropped", lastStats2.get("videoFramesDropped"));
                            mSubLastStats.put("videoFreezeCount", lastStats2.get("videoFreezeCount"));
                            mSubLastStats.put("videoFreezeDuration", lastStats2.get("videoFreezeDuration"));
                            mSubLastStats.put("videoNack", lastStats2.get("videoNack"));
                            mSubLastStats.put("videoFir", lastStats2.get("videoFir"));
                            mSubLastStats.put("videoPli", lastStats2.get("videoPli"));
                            mSubLastStats.put("videoDuration", lastStats2.get("videoDuration"));
                            Logger.d("MediaPlayer", "====getStats sub:" + mSubLastStats.toString());
                        }
                        // Listeners are iterated under mPlayerStateLock, the lock used for the
                        // listener list. Only the main stream snapshot is passed to onDebug.
                        synchronized (mPlayerStateLock) {
                            for (IA4xOnPlayerStateListener l : mOnPlayerStateListener) {
                                if (l != null) {
                                    l.onDebug(lastStats);
                                }
                            }
                        }

                        /// 上报视频连通性, 是否走relay
                        A4xEventTracker.nativeUpdateSafeRtcProcessParam(mSerialNumber,
                                new A4xEventTracker.TrackSafeRtcProcessParam.Builder()
                                        .isRelay(mP2pProtocol.equals("relay") ? 1 : 0)
                                        .build());

                        if (lastStats.get("bytesRecv") != null) {
                            long currentTime = System.currentTimeMillis();
                            long interval = (currentTime - mLastStatisticTime);
                            // Bitrate, onStreamStats and resolution adaptation only run when at
                            // least 1500 ms have passed since the last computation. Earlier calls
                            // skip the block and keep the old byte and time baseline.
                            if (interval >= 1500) {
                                // On the first computation mLastStatisticTime is 0, so the elapsed
                                // time would be the whole epoch. A fixed 2000 ms is used instead.
                                if (mLastStatisticTime == 0) {
                                    interval = 2 * 1000; //首次以2S为单位计算码率
                                }
                                // The baseline below is updated only when a bitrate is actually
                                // computed.
                                long curRecvBytes = Long.parseLong(lastStats.get("bytesRecv"));

                                long deltaRecvBytes = curRecvBytes - mLastRecvBytes;
                                // Cumulative counters can restart lower than the saved baseline.
                                // Clamping to 0 keeps the reported bitrate from going negative.
                                if (deltaRecvBytes < 0) {
                                    deltaRecvBytes = 0;
                                }
                                // Bytes per second with integer division done before the scaling,
                                // so it truncates to whole bytes per millisecond. For example,
                                // 300,000 bytes over 2000 ms gives 150 * 1000 = 150,000, while
                                // 1,999 bytes over 2000 ms gives 0.
                                mCurRecvStreamBitrate = (deltaRecvBytes / interval) * 1000; //(ms,转秒)
                                mLastStatisticTime = currentTime;
                                mLastRecvBytes = curRecvBytes;
                                synchronized (mPlayerStateLock) {
                                    for (IA4xOnPlayerStateListener l : mOnPlayerStateListener) {
                                        if (l != null) {
                                            l.onStreamStats(new Double(mCurRecvStreamBitrate).intValue());
                                        }
                                    }
                                }
                                /// 内置分辨率自适应策略
                                if (mAutoResolutionSwitch) {
                                    Logger.i("MediaPlayer", "videoPacketLostRate:" + videoLostRate + ", currRtt:" + rttInMs
                                            + ", suggestBitrate:" + suggestBitrtaeInKb + ", recvFrameRate:" + videoRecvFrameRate);
                                    // updateMediaStats returns whether a switch is advised. The
                                    // tracked values come from its averages, not from this single
                                    // sample.
                                    boolean adviceSwitch = mMediaStats.updateMediaStats(videoLostRate, rttInMs, suggestBitrtaeInKb, videoRecvFrameRate);
                                    if (adviceSwitch) {
                                        // Advice is acted on only when the resolution is not
                                        // already "auto" and checkState returns 2.
                                        if (!mVideoResolution.equals("auto") && checkState(null) == 2) {
                                            Logger.w("MediaPlayer", "network poor,advised switch auto resolution reachCond:" + mMediaStats.getNetworkPoorItem());
                                            HashMap<String, Object> trackingData = new HashMap<>();
                                            trackingData.put("click_id", mClickId);
                                            trackingData.put("video_lost_rate", mMediaStats.mAvgPackLossRate);
                                            trackingData.put("rtt", mMediaStats.mAvgRtt);
                                            trackingData.put("suggest_bitrate", mMediaStats.mAvgSuggestBitrate);
                                            trackingData.put("frame_rate", mMediaStats.mAvgRecvFrameRate);
                                            A4xEventTracker.nativeTrackEvent(mSerialNumber, "switch_auto_resolution", trackingData);
                                            // 在主线程通知上层建议切换到自动清晰度
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Runs later on the main looper, so mCustomParam is
                                                    // read at that time, not when the stats were
                                                    // delivered.
                                                    onPlayState(mCustomParam.targetId, null, null, 7, A4xCommonEntity.ErrorMessage.ERR_OK);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

}
