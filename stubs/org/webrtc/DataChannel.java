// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One end of a data channel. Once its connection is linked to a remote end (see
 * PeerConnectionFactory), it is paired with a channel of the same label there: both open, and what
 * one end sends reaches the other end's observer, in order, on the stand-in's network thread.
 */
public class DataChannel {
    public static class Init {
        public boolean ordered = true;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    private final String label;
    final PeerConnection connection;
    private volatile int id = -1;
    private volatile State state = State.CONNECTING;
    private volatile DataChannel remote;
    private Observer observer;
    private final List<Buffer> unobserved = new ArrayList<>();
    private final AtomicLong bufferedAmount = new AtomicLong();
    final AtomicLong messagesSent = new AtomicLong();
    final AtomicLong bytesSent = new AtomicLong();
    final AtomicLong messagesReceived = new AtomicLong();
    final AtomicLong bytesReceived = new AtomicLong();

    DataChannel(PeerConnection connection, String label) {
        this.connection = connection;
        this.label = label;
    }

    public String label() {
        return label;
    }

    /** The stream id, -1 while the connection is not linked yet. */
    public int id() {
        return id;
    }

    public State state() {
        return state;
    }

    public long bufferedAmount() {
        return bufferedAmount.get();
    }

    /** A state reached and messages that arrived before an observer was registered are handed to it now. */
    public void registerObserver(Observer observer) {
        List<Buffer> pending;
        synchronized (this) {
            this.observer = observer;
            pending = new ArrayList<>(unobserved);
            unobserved.clear();
        }
        if (state != State.CONNECTING) {
            observer.onStateChange();
        }
        for (Buffer buffer : pending) {
            observer.onMessage(buffer);
        }
    }

    public synchronized void unregisterObserver() {
        observer = null;
    }

    public boolean send(Buffer buffer) {
        DataChannel peer = remote;
        if (state != State.OPEN || peer == null) {
            return false;
        }
        // WebRTC's send reads the buffer and advances its position; this stub copies through a
        // duplicate and leaves the caller's position unchanged.
        ByteBuffer copy = ByteBuffer.allocate(buffer.data.remaining());
        copy.put(buffer.data.duplicate()).flip();
        int size = copy.remaining();
        bufferedAmount.addAndGet(size);
        PeerConnection.post(() -> {
            messagesSent.incrementAndGet();
            bytesSent.addAndGet(size);
            connection.bytesSent.addAndGet(size);
            long previous = bufferedAmount.getAndAdd(-size);
            if (peer.state == State.OPEN) {
                peer.receive(new Buffer(copy, buffer.binary));
            }
            Observer own = observer();
            if (own != null) {
                own.onBufferedAmountChange(previous);
            }
        });
        return true;
    }

    /**
     * WebRTC closes asynchronously; here both states are reached and reported at once on the
     * caller's thread, and the paired end closes with it.
     */
    public void close() {
        DataChannel peer = remote;
        remote = null;
        setState(State.CLOSING);
        setState(State.CLOSED);
        if (peer != null) {
            peer.close();
        }
    }

    void assignId(int id) {
        this.id = id;
    }

    boolean paired() {
        return remote != null;
    }

    void open(int id, DataChannel remote) {
        this.id = id;
        this.remote = remote;
        setState(State.OPEN);
    }

    private void receive(Buffer buffer) {
        messagesReceived.incrementAndGet();
        bytesReceived.addAndGet(buffer.data.remaining());
        connection.bytesReceived.addAndGet(buffer.data.remaining());
        Observer own;
        synchronized (this) {
            own = observer;
            if (own == null) {
                unobserved.add(buffer);
                return;
            }
        }
        own.onMessage(buffer);
    }

    private void setState(State newState) {
        if (state == newState || state == State.CLOSED) {
            return;
        }
        state = newState;
        Observer own = observer();
        if (own != null) {
            own.onStateChange();
        }
    }

    private synchronized Observer observer() {
        return observer;
    }
}
