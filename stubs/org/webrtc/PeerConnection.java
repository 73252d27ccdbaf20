// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * A peer connection in this process. It writes its own SDP (its ICE ufrag, then one section per
 * transceiver and one for data channels), keeps its local and remote descriptions, and reports every
 * state change to its Observer on the stand-in's network thread. It gathers no candidates: it is
 * linked, not over a network, to the connection whose ufrags match its descriptions (see
 * PeerConnectionFactory for that seam); until then it stays CONNECTING.
 */
public class PeerConnection {
    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    /**
     * Lacks WebRTC's HAVE_LOCAL_PRANSWER and HAVE_REMOTE_PRANSWER, so provisional answers have no
     * state here.
     */
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED }

    /**
     * This enum and the configuration enums after it keep only some of WebRTC's values, which also
     * include BALANCED bundling and RSA keys.
     */
    public enum BundlePolicy { MAXBUNDLE }

    public enum SdpSemantics { UNIFIED_PLAN }

    public enum ContinualGatheringPolicy { GATHER_ONCE }

    public enum KeyType { ECDSA }

    public enum RtcpMuxPolicy { REQUIRE }

    public enum TcpCandidatePolicy { DISABLED }

    public enum IceTransportsType { NOHOST, ALL }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public BundlePolicy bundlePolicy;
        public SdpSemantics sdpSemantics;
        public ContinualGatheringPolicy continualGatheringPolicy;
        public KeyType keyType;
        public RtcpMuxPolicy rtcpMuxPolicy;
        public TcpCandidatePolicy tcpCandidatePolicy;
        public IceTransportsType iceTransportsType = IceTransportsType.ALL;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onConnectionChange(PeerConnectionState newState) {
        }

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    private static volatile Thread networkThread;
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "webrtc-stand-in-network");
        thread.setDaemon(true);
        networkThread = thread;
        return thread;
    });
    private static final Map<String, PeerConnection> BY_UFRAG = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final RTCConfiguration configuration;
    private volatile Observer observer;
    private final String ufrag = token(8);
    private final String icePwd = token(24);
    private final long sessionId = RANDOM.nextLong() & Long.MAX_VALUE;
    private final List<RtpTransceiver> transceivers = new CopyOnWriteArrayList<>();
    private final Map<RtpTransceiver, List<String>> streamIds = new ConcurrentHashMap<>();
    private final List<DataChannel> dataChannels = new CopyOnWriteArrayList<>();
    private final List<IceCandidate> remoteCandidates = new CopyOnWriteArrayList<>();
    private final List<MediaStreamTrack> receivedTracks = new CopyOnWriteArrayList<>();
    private String applicationMid;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private String localUfrag;
    private String remoteUfrag;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private IceGatheringState iceGatheringState = IceGatheringState.NEW;
    private PeerConnectionState connectionState = PeerConnectionState.NEW;
    private volatile PeerConnection remote;
    private int nextChannelId;
    private int nextMid;
    private volatile boolean closed;
    /** Whether received audio is played out: the factory has an audio device module. */
    final boolean playsOut;
    final AtomicLong bytesSent = new AtomicLong();
    final AtomicLong bytesReceived = new AtomicLong();

    PeerConnection(RTCConfiguration configuration, Observer observer, boolean playsOut) {
        this.playsOut = playsOut;
        this.configuration = configuration;
        this.observer = observer;
    }

    static void post(Runnable task) {
        NETWORK.execute(task);
    }

    private static String token(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (closed) {
                sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
                return;
            }
            if (constraints != null && constraints.isTrue("OfferToReceiveAudio")) {
                ensureTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO);
            }
            if (constraints != null && constraints.isTrue("OfferToReceiveVideo")) {
                ensureTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO);
            }
            StringBuilder sdp = header();
            for (RtpTransceiver transceiver : transceivers) {
                section(sdp, kind(transceiver.mediaType), transceiver.mid, direction(transceiver), transceiver, true);
            }
            if (!dataChannels.isEmpty()) {
                if (applicationMid == null) {
                    applicationMid = takeMid();
                }
                section(sdp, "application", applicationMid, null, null, true);
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
        });
    }

    /** Answers the remote offer section by section; part of the remote end's seam. */
    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription.");
                return;
            }
            StringBuilder sdp = header();
            List<RtpTransceiver> unused = new ArrayList<>(transceivers);
            String kind = null;
            String mid = null;
            String offered = "sendrecv";
            for (String line : (remoteDescription.description + "\nm=").split("\r?\n")) {
                if (line.startsWith("m=")) {
                    if (kind != null) {
                        RtpTransceiver sender = takeSender(unused, kind);
                        String direction = kind.equals("application") ? null : answerDirection(offered, sender != null);
                        section(sdp, kind, mid, direction, sender, false);
                    }
                    kind = line.length() > 2 ? line.substring(2).split(" ")[0] : null;
                    offered = "sendrecv";
                } else if (line.startsWith("a=mid:")) {
                    mid = line.substring(6);
                } else if (line.matches("a=(sendrecv|sendonly|recvonly|inactive)")) {
                    offered = line.substring(2);
                }
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp.toString()));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            String error = checkDescription(sdp, true);
            if (error != null) {
                sdpObserver.onSetFailure("Failed to set local description: " + error);
                return;
            }
            localDescription = sdp;
            localUfrag = ufragOf(sdp.description);
            BY_UFRAG.put(localUfrag, this);
            setSignalingState(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            // Reports GATHERING and then COMPLETE at once, with no onIceCandidate between, where
            // WebRTC reports each gathered candidate.
            if (iceGatheringState == IceGatheringState.NEW) {
                iceGatheringState = IceGatheringState.GATHERING;
                notifyObserver(own -> own.onIceGatheringChange(IceGatheringState.GATHERING));
                iceGatheringState = IceGatheringState.COMPLETE;
                notifyObserver(own -> own.onIceGatheringChange(IceGatheringState.COMPLETE));
            }
            tryLink();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            String error = checkDescription(sdp, false);
            if (error != null) {
                sdpObserver.onSetFailure("Failed to set remote description: " + error);
                return;
            }
            remoteDescription = sdp;
            remoteUfrag = ufragOf(sdp.description);
            setSignalingState(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            tryLink();
        });
    }

    /**
     * Keeps the candidate, after the operations posted before it as on WebRTC's signaling thread;
     * false before a remote description, as WebRTC rejects it then.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        Callable<Boolean> add = () -> {
            if (closed || remoteDescription == null) {
                return false;
            }
            // The candidate is only stored: no connectivity check uses it, because linking goes by
            // ufrag in tryLink.
            remoteCandidates.add(candidate);
            return true;
        };
        try {
            return Thread.currentThread() == networkThread ? add.call() : NETWORK.submit(add).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public List<RtpReceiver> getReceivers() {
        List<RtpReceiver> receivers = new ArrayList<>();
        for (RtpTransceiver transceiver : transceivers) {
            // WebRTC gives each transceiver a receiver from its creation; here only transceivers
            // fed by a linked end get one, so the list is empty before linking.
            if (transceiver.receiver != null) {
                receivers.add(transceiver.receiver);
            }
        }
        return receivers;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        if (closed) {
            throw new IllegalStateException("PeerConnection is closed.");
        }
        MediaStreamTrack.MediaType type = track instanceof VideoTrack
                ? MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO : MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO;
        // Always makes a new transceiver, where WebRTC first reuses a matching one that has never
        // sent, such as one a remote offer created.
        RtpTransceiver transceiver = newTransceiver(type, RtpTransceiver.RtpTransceiverDirection.SEND_RECV, track);
        this.streamIds.put(transceiver, new ArrayList<>(streamIds));
        return transceiver.getSender();
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverInit init) {
        if (closed) {
            throw new IllegalStateException("PeerConnection is closed.");
        }
        // A null init throws here, where WebRTC substitutes a default one.
        return newTransceiver(mediaType, init.direction, null);
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        if (closed) {
            return null;
        }
        // The init is ignored, so its id, negotiated and ordered settings take no effect, unlike
        // in WebRTC.
        DataChannel channel = new DataChannel(this, label);
        if (remote != null) {
            channel.assignId(takeChannelId());
        }
        dataChannels.add(channel);
        if (dataChannels.size() == 1) {
            post(() -> notifyObserver(Observer::onRenegotiationNeeded));
        }
        post(() -> {
            if (remote != null) {
                pair(channel);
            }
        });
        return channel;
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        post(() -> callback.onStatsDelivered(new RTCStatsReport(stats())));
    }

    /** Closes the connection: the observer hears CLOSED, the linked end loses it (DISCONNECTED). */
    public void dispose() {
        if (closed) {
            return;
        }
        closed = true;
        for (DataChannel channel : dataChannels) {
            channel.close();
        }
        for (MediaStreamTrack track : receivedTracks) {
            if (track instanceof VideoTrack) {
                ((VideoTrack) track).sender.detachCopy((VideoTrack) track);
            } else {
                ((AudioTrack) track).sender.detachCopy((AudioTrack) track);
            }
        }
        if (localUfrag != null) {
            BY_UFRAG.remove(localUfrag, this);
        }
        notifyObserver(own -> {
            own.onSignalingChange(SignalingState.CLOSED);
            own.onIceConnectionChange(IceConnectionState.CLOSED);
            own.onConnectionChange(PeerConnectionState.CLOSED);
        });
        observer = null;
        PeerConnection peer = remote;
        remote = null;
        if (peer != null) {
            for (RtpTransceiver transceiver : transceivers) {
                if (transceiver.getSender().track != null) {
                    transceiver.getSender().track.detachCopiesFor(peer);
                }
            }
            post(() -> {
                peer.remote = null;
                if (!peer.closed) {
                    peer.setIceConnectionState(IceConnectionState.DISCONNECTED);
                    peer.setConnectionState(PeerConnectionState.DISCONNECTED);
                }
            });
        }
    }

    /** Calls the observer unless the connection has dropped it on closing. */
    private void notifyObserver(Consumer<Observer> call) {
        Observer own = observer;
        if (own != null) {
            call.accept(own);
        }
    }

    private RtpTransceiver newTransceiver(MediaStreamTrack.MediaType type, RtpTransceiver.RtpTransceiverDirection direction, MediaStreamTrack track) {
        RtpTransceiver transceiver;
        synchronized (transceivers) {
            transceiver = new RtpTransceiver(takeMid(), type, direction, track);
            transceivers.add(transceiver);
        }
        post(() -> notifyObserver(Observer::onRenegotiationNeeded));
        return transceiver;
    }

    private void ensureTransceiver(MediaStreamTrack.MediaType type) {
        for (RtpTransceiver transceiver : transceivers) {
            if (transceiver.mediaType == type && transceiver.receives()) {
                return;
            }
        }
        newTransceiver(type, RtpTransceiver.RtpTransceiverDirection.RECV_ONLY, null);
    }

    private String checkDescription(SessionDescription sdp, boolean local) {
        if (closed) {
            return "Called in wrong state: closed";
        }
        if (sdp == null || sdp.description == null || ufragOf(sdp.description) == null) {
            return "Failed to parse SessionDescription: no ice-ufrag.";
        }
        SignalingState expected = sdp.type == SessionDescription.Type.OFFER ? SignalingState.STABLE
                : local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
        if (signalingState != expected) {
            return "Called in wrong state: " + signalingState;
        }
        return null;
    }

    private static String ufragOf(String sdp) {
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("a=ice-ufrag:")) {
                return line.substring("a=ice-ufrag:".length()).trim();
            }
        }
        return null;
    }

    private StringBuilder header() {
        StringBuilder sdp = new StringBuilder();
        // Unlike WebRTC's SDP, no fingerprint, BUNDLE group or candidate lines are written;
        // tryLink needs only the ufrag.
        sdp.append("v=0\r\n").append("o=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n").append("t=0 0\r\n")
                .append("a=ice-ufrag:").append(ufrag).append("\r\n").append("a=ice-pwd:").append(icePwd).append("\r\n");
        return sdp;
    }

    private void section(StringBuilder sdp, String kind, String mid, String direction, RtpTransceiver sender, boolean offer) {
        switch (kind) {
            case "audio":
                sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n");
                break;
            case "video":
                sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\n");
                break;
            default:
                sdp.append("m=").append(kind).append(" 9 UDP/DTLS/SCTP webrtc-datachannel\r\n");
        }
        sdp.append("c=IN IP4 0.0.0.0\r\n").append("a=ice-ufrag:").append(ufrag).append("\r\n")
                .append("a=ice-pwd:").append(icePwd).append("\r\n")
                .append("a=setup:").append(offer ? "actpass" : "active").append("\r\n")
                .append("a=mid:").append(mid).append("\r\n");
        if (direction == null) {
            sdp.append("a=sctp-port:5000\r\n");
            return;
        }
        sdp.append("a=").append(direction).append("\r\n").append("a=rtcp-mux\r\n");
        if (sender != null && sender.getSender().track != null) {
            List<String> ids = streamIds.get(sender);
            sdp.append("a=msid:").append(ids == null || ids.isEmpty() ? "-" : ids.get(0)).append(' ')
                    .append(sender.getSender().track.id()).append("\r\n");
        }
        // One codec per kind, where WebRTC offers several with their fmtp and rtcp-fb lines.
        sdp.append("audio".equals(kind) ? "a=rtpmap:111 opus/48000/2\r\n" : "a=rtpmap:96 H264/90000\r\n");
    }

    private static String kind(MediaStreamTrack.MediaType type) {
        return type == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO ? "audio" : "video";
    }

    private static String direction(RtpTransceiver transceiver) {
        switch (transceiver.direction) {
            case SEND_RECV:
                return "sendrecv";
            case SEND_ONLY:
                return "sendonly";
            case RECV_ONLY:
                return "recvonly";
            default:
                return "inactive";
        }
    }

    private static String answerDirection(String offered, boolean sends) {
        boolean remoteSends = offered.equals("sendrecv") || offered.equals("sendonly");
        boolean remoteReceives = offered.equals("sendrecv") || offered.equals("recvonly");
        boolean send = sends && remoteReceives;
        return send && remoteSends ? "sendrecv" : send ? "sendonly" : remoteSends ? "recvonly" : "inactive";
    }

    private static RtpTransceiver takeSender(List<RtpTransceiver> unused, String kind) {
        for (RtpTransceiver transceiver : unused) {
            if (kind.equals(kind(transceiver.mediaType)) && transceiver.getSender().track != null) {
                unused.remove(transceiver);
                return transceiver;
            }
        }
        return null;
    }

    private void setSignalingState(SignalingState state) {
        if (signalingState != state) {
            signalingState = state;
            notifyObserver(own -> own.onSignalingChange(state));
        }
    }

    private void setIceConnectionState(IceConnectionState state) {
        if (iceConnectionState != state) {
            iceConnectionState = state;
            notifyObserver(own -> own.onIceConnectionChange(state));
        }
    }

    private void setConnectionState(PeerConnectionState state) {
        if (connectionState != state) {
            connectionState = state;
            Logging.log(Logging.Severity.LS_INFO, "PeerConnection", "connection state " + state);
            notifyObserver(own -> own.onConnectionChange(state));
        }
    }

    /** On the network thread, once both descriptions are set: link to the end they name, if it is here. */
    private void tryLink() {
        if (closed || remote != null || localDescription == null || remoteDescription == null) {
            return;
        }
        setIceConnectionState(IceConnectionState.CHECKING);
        setConnectionState(PeerConnectionState.CONNECTING);
        PeerConnection peer = BY_UFRAG.get(remoteUfrag);
        if (peer == null || peer == this || peer.closed || peer.remote != null || peer.remoteDescription == null
                || !localUfrag.equals(peer.remoteUfrag)) {
            return;
        }
        synchronized (this) {
            // The offerer, which wrote a=setup:actpass, gets even ids here; WebRTC gives even ids
            // to the DTLS client, which is the answerer when it answers with a=setup:active as
            // section does.
            nextChannelId = localDescription.type == SessionDescription.Type.OFFER ? 0 : 1;
        }
        synchronized (peer) {
            peer.nextChannelId = 1 - nextChannelId;
        }
        remote = peer;
        peer.remote = this;
        receiveTracksFrom(peer);
        peer.receiveTracksFrom(this);
        for (PeerConnection end : Arrays.asList(this, peer)) {
            end.setIceConnectionState(IceConnectionState.CONNECTED);
            end.setConnectionState(PeerConnectionState.CONNECTED);
        }
        for (PeerConnection end : Arrays.asList(this, peer)) {
            for (DataChannel channel : end.dataChannels) {
                end.pair(channel);
            }
        }
    }

    private void receiveTracksFrom(PeerConnection peer) {
        Map<String, MediaStream> streams = new LinkedHashMap<>();
        Map<RtpTransceiver, MediaStream> arrived = new LinkedHashMap<>();
        for (RtpTransceiver sending : peer.transceivers) {
            MediaStreamTrack track = sending.getSender().track;
            if (track == null || !(sending.direction == RtpTransceiver.RtpTransceiverDirection.SEND_RECV
                    || sending.direction == RtpTransceiver.RtpTransceiverDirection.SEND_ONLY)) {
                continue;
            }
            RtpTransceiver receiving = freeReceiver(sending.mediaType);
            List<String> ids = peer.streamIds.get(sending);
            String streamId = ids == null || ids.isEmpty() ? track.id() : ids.get(0);
            MediaStream stream = streams.computeIfAbsent(streamId, MediaStream::new);
            MediaStreamTrack copy;
            if (track instanceof VideoTrack) {
                VideoTrack video = ((VideoTrack) track).receivedCopy(this);
                stream.videoTracks.add(video);
                copy = video;
            } else {
                AudioTrack audio = ((AudioTrack) track).receivedCopy(this);
                stream.audioTracks.add(audio);
                copy = audio;
            }
            receivedTracks.add(copy);
            receiving.receiver = new RtpReceiver(copy);
            arrived.put(receiving, stream);
        }
        for (MediaStream stream : streams.values()) {
            notifyObserver(own -> own.onAddStream(stream));
        }
        for (Map.Entry<RtpTransceiver, MediaStream> entry : arrived.entrySet()) {
            notifyObserver(own -> {
                own.onAddTrack(entry.getKey().receiver, new MediaStream[] {entry.getValue()});
                own.onTrack(entry.getKey());
            });
        }
    }

    private RtpTransceiver freeReceiver(MediaStreamTrack.MediaType type) {
        for (RtpTransceiver transceiver : transceivers) {
            if (transceiver.mediaType == type && transceiver.receives() && transceiver.receiver == null) {
                return transceiver;
            }
        }
        RtpTransceiver added;
        synchronized (transceivers) {
            added = new RtpTransceiver(takeMid(), type, RtpTransceiver.RtpTransceiverDirection.RECV_ONLY, null);
            transceivers.add(added);
        }
        return added;
    }

    /** Media section ids in the order the sections were made. */
    private synchronized String takeMid() {
        return String.valueOf(nextMid++);
    }

    /** Stream ids: even for the offering end, odd for the answering end, as the DTLS roles give them. */
    private synchronized int takeChannelId() {
        int id = nextChannelId;
        nextChannelId += 2;
        return id;
    }

    /** On the network thread: opens a channel of this end with one of the same label at the linked end. */
    private void pair(DataChannel channel) {
        PeerConnection peer = remote;
        if (peer == null || channel.paired() || channel.state() != DataChannel.State.CONNECTING) {
            return;
        }
        int id = channel.id() != -1 ? channel.id() : takeChannelId();
        DataChannel other = new DataChannel(peer, channel.label());
        peer.dataChannels.add(other);
        peer.notifyObserver(own -> own.onDataChannel(other));
        other.open(id, channel);
        channel.open(id, other);
    }

    private Map<String, RTCStats> stats() {
        Map<String, RTCStats> report = new LinkedHashMap<>();
        PeerConnection peer = remote;
        Map<String, Object> transport = new LinkedHashMap<>();
        transport.put("bytesSent", bytesSent.get());
        transport.put("bytesReceived", bytesReceived.get());
        transport.put("dtlsState", peer != null ? "connected" : "new");
        transport.put("iceState", iceConnectionState.name().toLowerCase(Locale.US));
        if (peer != null) {
            String pairId = "CP" + localUfrag + "_" + remoteUfrag;
            transport.put("selectedCandidatePairId", pairId);
            Map<String, Object> pair = new LinkedHashMap<>();
            pair.put("localCandidateId", "I" + localUfrag);
            pair.put("remoteCandidateId", "I" + remoteUfrag);
            pair.put("state", "succeeded");
            // Zero here; WebRTC measures it from ICE checks.
            pair.put("currentRoundTripTime", 0.0);
            pair.put("bytesSent", bytesSent.get());
            pair.put("bytesReceived", bytesReceived.get());
            report.put(pairId, new RTCStats("candidate-pair", pairId, pair));
        }
        report.put("T01", new RTCStats("transport", "T01", transport));
        for (DataChannel channel : dataChannels) {
            Map<String, Object> members = new LinkedHashMap<>();
            members.put("label", channel.label());
            members.put("dataChannelIdentifier", channel.id());
            members.put("state", channel.state().name().toLowerCase(Locale.US));
            members.put("messagesSent", channel.messagesSent.get());
            members.put("bytesSent", channel.bytesSent.get());
            members.put("messagesReceived", channel.messagesReceived.get());
            members.put("bytesReceived", channel.bytesReceived.get());
            String id = "D" + channel.id() + "_" + channel.label();
            report.put(id, new RTCStats("data-channel", id, members));
        }
        for (RtpTransceiver transceiver : transceivers) {
            if (transceiver.receiver != null) {
                inbound(report, transceiver);
            }
        }
        return report;
    }

    private void inbound(Map<String, RTCStats> report, RtpTransceiver transceiver) {
        MediaStreamTrack track = transceiver.receiver.track();
        boolean video = track instanceof VideoTrack;
        String codecId = video ? "CIT01_96" : "CIT01_111";
        Map<String, Object> codec = new LinkedHashMap<>();
        codec.put("mimeType", video ? "video/H264" : "audio/opus");
        report.put(codecId, new RTCStats("codec", codecId, codec));
        Map<String, Object> members = new LinkedHashMap<>();
        members.put("kind", track.kind());
        members.put("mid", transceiver.mid);
        members.put("codecId", codecId);
        members.put("ssrc", (long) (System.identityHashCode(track) & Integer.MAX_VALUE));
        // An in-process link loses, delays and repeats nothing.
        members.put("packetsLost", 0);
        members.put("jitter", 0.0);
        members.put("jitterBufferDelay", 0.0);
        members.put("nackCount", 0L);
        if (video) {
            VideoTrack copy = (VideoTrack) track;
            long frames = copy.framesReceived.get();
            // One packet per frame here; WebRTC counts RTP packets, several per large frame.
            members.put("packetsReceived", frames);
            members.put("bytesReceived", copy.bytesReceived.get());
            members.put("framesReceived", frames);
            members.put("framesDecoded", copy.framesDecoded.get());
            members.put("jitterBufferEmittedCount", frames);
            members.put("framesDropped", 0L);
            members.put("freezeCount", 0L);
            members.put("totalFreezesDuration", 0.0);
            members.put("firCount", 0L);
            members.put("pliCount", (long) copy.keyFrameRequests());
            if (copy.frameWidth > 0) {
                members.put("frameWidth", copy.frameWidth);
                members.put("frameHeight", copy.frameHeight);
            }
        } else {
            AudioTrack copy = (AudioTrack) track;
            members.put("packetsReceived", copy.packetsReceived.get());
            members.put("bytesReceived", copy.bytesReceived.get());
            members.put("jitterBufferEmittedCount", copy.samplesReceived.get());
            members.put("totalSamplesReceived", copy.samplesReceived.get());
            members.put("totalSamplesDuration", copy.samplesDuration);
        }
        String id = "IT01" + track.kind().charAt(0) + transceiver.mid;
        report.put(id, new RTCStats("inbound-rtp", id, members));
    }
}
