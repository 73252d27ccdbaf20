// Stand-in for a camera's WebRTC end (no device here): see README, "Stand-ins".
package standin.camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.webrtc.DataChannel;
import org.webrtc.EncodedImage;
import org.webrtc.IceCandidate;
import org.webrtc.JavaI420Buffer;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoFrame;
import org.webrtc.VideoTrack;

/**
 * A camera behind the org.webrtc stand-in's seam: it answers the viewer's offer with a video track,
 * takes the data channels the viewer opens, answers the commands sent on them (live, resolution,
 * rotation, presets, white light, alarm, SD-card days, lists and playback) and, while live or
 * playing back, sends frames at 15 fps (a decoded I420 frame and an encoded one, key frame every
 * second). State the commands change is kept here for a test to read.
 */
public final class CameraPeer {
    private static final int WIDTH = 64;
    private static final int HEIGHT = 36;

    private PeerConnectionFactory factory;
    private final ScheduledExecutorService frames = Executors.newSingleThreadScheduledExecutor();
    private final VideoTrack video = new VideoTrack("camera-video");
    private final List<DataChannel> channels = new CopyOnWriteArrayList<>();
    /** Every command received, as sent. */
    public final List<JSONObject> commands = new CopyOnWriteArrayList<>();
    /** Presets by id: name and coordinate. */
    public final Map<Integer, String> presets = new ConcurrentHashMap<>();
    /** Days with recordings (epoch seconds of their start) and their slices ({startTime, endTime}). */
    public final Map<Long, JSONArray> sdVideos = new ConcurrentHashMap<>();
    public volatile String resolution = "auto";
    public volatile boolean whiteLight;
    public volatile int alarms;
    public volatile int rotations;
    public volatile String coordinate = "0,0";
    /** A stalled camera answers its commands but sends no frames. */
    public volatile boolean stalled;
    private volatile boolean streaming;
    private volatile long frameCount;
    private PeerConnection pc;

    public CameraPeer() {
        frames.scheduleAtFixedRate(this::sendFrame, 0, 66, TimeUnit.MILLISECONDS);
    }

    /** Takes the viewer's offer and hands back the answer SDP. */
    public synchronized void answer(String offerSdp, Consumer<String> onAnswer) {
        if (pc != null) {
            pc.dispose();
        }
        if (factory == null) {
            factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        }
        pc = factory.createPeerConnection(new PeerConnection.RTCConfiguration(Collections.emptyList()), new Events());
        pc.addTrack(video, Collections.singletonList("camera"));
        PeerConnection conn = pc;
        conn.setRemoteDescription(new Sdp() {
            @Override
            public void onSetSuccess() {
                conn.createAnswer(new Sdp() {
                    @Override
                    public void onCreateSuccess(SessionDescription answer) {
                        conn.setLocalDescription(new Sdp() {
                            @Override
                            public void onSetSuccess() {
                                onAnswer.accept(answer.description);
                            }
                        }, answer);
                    }
                }, null);
            }
        }, new SessionDescription(SessionDescription.Type.OFFER, offerSdp));
    }

    public void close() {
        frames.shutdownNow();
        PeerConnection conn = pc;
        if (conn != null) {
            conn.dispose();
        }
    }

    private void sendFrame() {
        if (!streaming || stalled) {
            return;
        }
        long n = frameCount++;
        JavaI420Buffer buffer = JavaI420Buffer.allocate(WIDTH, HEIGHT);
        ByteBuffer y = buffer.getDataY();
        for (int i = 0; i < y.capacity(); i++) {
            y.put(i, (byte) (16 + (n + i) % 200));
        }
        VideoFrame frame = new VideoFrame(buffer, 0, System.nanoTime());
        video.deliverFrame(frame);
        frame.release();
        boolean key = n % 15 == 0 || video.keyFrameRequests() > 0 && n % 5 == 0;
        byte[] nal = new byte[]{0, 0, 0, 1, (byte) (key ? 0x65 : 0x41), (byte) n, 1, 2, 3};
        video.deliverEncodedFrame(new EncodedImage(ByteBuffer.wrap(nal), WIDTH, HEIGHT,
                System.currentTimeMillis(), key ? EncodedImage.FrameType.VideoFrameKey : EncodedImage.FrameType.VideoFrameDelta));
    }

    private void onCommand(DataChannel channel, JSONObject cmd) {
        commands.add(cmd);
        String action = cmd.getString("action");
        if (action == null) {
            return;
        }
        JSONObject params = cmd.getJSONObject("parameters");
        long start = params != null ? params.getLongValue("startTime") : 0;
        long stop = params != null ? params.getLongValue("stopTime") : Long.MAX_VALUE;
        Object data = null;
        int returnValue = 0;
        switch (action) {
            case "startLive":
                resolution = cmd.getString("resolution");
                streaming = true;
                break;
            case "stopLive":
                streaming = false;
                break;
            case "setLiveResolution":
                resolution = params != null ? params.getString("resolution") : resolution;
                break;
            case "rotate":
                rotations++;
                break;
            case "setWhiteLight":
                whiteLight = params != null && params.getIntValue("value") == 2;
                break;
            case "triggerAlarm":
                alarms++;
                break;
            case "addPresetCoordinate":
                coordinate = rotations + "," + presets.size();
                JSONObject saved = new JSONObject();
                saved.put("coordinate", coordinate);
                data = saved;
                break;
            case "moveToCoordinate":
                coordinate = params != null ? params.getString("coordinate") : coordinate;
                break;
            case "getCurCoordinate":
                JSONObject cur = new JSONObject();
                cur.put("coordinate", coordinate);
                data = cur;
                break;
            case "getSdHasVideoDays":
                JSONArray days = new JSONArray();
                for (Map.Entry<Long, JSONArray> day : sdVideos.entrySet()) {
                    if (day.getKey() < start || day.getKey() > stop) {
                        continue;
                    }
                    JSONObject d = new JSONObject();
                    d.put("startTime", day.getKey());
                    d.put("hasVideo", !day.getValue().isEmpty());
                    days.add(d);
                }
                JSONObject daysData = new JSONObject();
                daysData.put("videoInfo", days);
                data = daysData;
                break;
            case "getSdVideoList":
                JSONArray list = new JSONArray();
                JSONObject earliest = null;
                for (JSONArray slices : sdVideos.values()) {
                    for (Object f : slices) {
                        long t = ((JSONObject) f).getLongValue("startTime");
                        if (t >= start && t <= stop) {
                            list.add(f);
                        }
                        if (earliest == null || t < earliest.getLongValue("startTime")) {
                            earliest = (JSONObject) f;
                        }
                    }
                }
                JSONObject listData = new JSONObject();
                listData.put("videoSlices", list);
                listData.put("earliestVideoSlice", earliest);
                data = listData;
                break;
            case "startPlaySdVideo":
                streaming = true;
                break;
            case "stopPlaySdVideo":
                streaming = false;
                break;
            default:
                break;
        }
        JSONObject reply = new JSONObject();
        reply.put("action", action);
        reply.put("requestID", cmd.getString("requestID"));
        reply.put("connectionID", cmd.getString("connectionID"));
        reply.put("returnValue", returnValue);
        if (data != null) {
            reply.put("data", data);
        }
        // A slice named twice (in the list and as the earliest) is written out twice, not as a $ref.
        byte[] bytes = JSON.toJSONString(reply, com.alibaba.fastjson.serializer.SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
        channel.send(new DataChannel.Buffer(ByteBuffer.wrap(bytes), false));
    }

    /** Frames were sent since live or playback started. */
    public boolean isStreaming() {
        return streaming;
    }

    private final class Events implements PeerConnection.Observer {
        @Override public void onSignalingChange(PeerConnection.SignalingState newState) { }
        @Override public void onIceConnectionChange(PeerConnection.IceConnectionState newState) { }
        @Override public void onIceConnectionReceivingChange(boolean receiving) { }
        @Override public void onIceGatheringChange(PeerConnection.IceGatheringState newState) { }
        @Override public void onIceCandidate(IceCandidate candidate) { }
        @Override public void onIceCandidatesRemoved(IceCandidate[] candidates) { }
        @Override public void onAddStream(MediaStream stream) { }
        @Override public void onRemoveStream(MediaStream stream) { }
        @Override public void onRenegotiationNeeded() { }

        @Override
        public void onDataChannel(DataChannel channel) {
            channels.add(channel);
            channel.registerObserver(new DataChannel.Observer() {
                @Override public void onBufferedAmountChange(long previousAmount) { }
                @Override public void onStateChange() { }

                @Override
                public void onMessage(DataChannel.Buffer buffer) {
                    if (buffer.binary) {
                        return;
                    }
                    byte[] bytes = new byte[buffer.data.remaining()];
                    buffer.data.get(bytes);
                    onCommand(channel, JSON.parseObject(new String(bytes, StandardCharsets.UTF_8)));
                }
            });
        }
    }

    /** An observer that ignores what a step does not use. */
    private static class Sdp implements SdpObserver {
        @Override public void onCreateSuccess(SessionDescription sdp) { }
        @Override public void onSetSuccess() { }
        @Override public void onCreateFailure(String error) { }
        @Override public void onSetFailure(String error) { }
    }
}
