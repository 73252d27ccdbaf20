/*
 * init stores a Connection under a fresh handle in a static map, and every other call looks it up
 * by handle, returning -1 or doing nothing when it is gone. connect cancels any earlier socket and
 * opens a new one through a per-call copy of the shared OkHttp client whose DNS pins host to
 * ipAddress. The Connection is itself the WebSocket listener and turns OkHttp's callbacks into
 * state ordinals and messages for the SignalStateListener. close removes the handle and raises the
 * closed flag that those callbacks check.
 */
package com.a4x.player.internal;

import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * 信令 WebSocket 客户端：句柄式接口，连接 host:port/path，套接字走 ipAddress。
 * mode 0 为云端信令（wss），mode 1 为 AP 模式设备（wss），mode 2 为本地 IoT 模式基站（ws）。
 * 回调的状态值即 SignalConnState 的序号，与 SignalConnection.stateFromInt 的取值一致。
 */
public class A4xSignal {
    private static final String TAG = "A4xSignal";

    /** 正常关闭 */
    private static final int CLOSE_NORMAL = 1000;
    /** 未收到关闭帧的异常断开 */
    private static final int CLOSE_ABNORMAL = 1006;

    /**
     * This class sends only CONNECTING, CONNECTED, DISCONNECT and CLOSED; since ordinals are sent,
     * reordering the constants changes the values listeners see.
     */
    public enum SignalConnState {
        SIGNAL_IDLE,
        SIGNAL_CONNECTING,
        SIGNAL_VERIFY_CERTS,
        SIGNAL_CONNECTED,
        SIGNAL_DISCONNECT,
        SIGNAL_RECONNECTING,
        SIGNAL_RELEASING,
        SIGNAL_CLOSED
    }

    public interface SignalStateListener {
        void onState(int state);

        void onMsgRecv(byte[] buffer, int len, boolean binary);

        void onClose(int code);

        /** A step of the connection attempt: the state it is in, why, and an error code (0 for none). */
        void onConnecting(int state, String reason, int errorCode);
    }

    /**
     * Handles start at 1, which leaves 0 to mean a failed init.
     */
    private static final AtomicLong sNextHandle = new AtomicLong(1);
    private static final Map<Long, Connection> sConnections = new ConcurrentHashMap<>();
    /**
     * Each connect derives a client from this one, keeping the 10 s connect timeout and 20 s pings
     * but swapping the DNS.
     */
    private static final OkHttpClient sBaseClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .pingInterval(20, TimeUnit.SECONDS)
            .build();

    private static volatile int sLogLevel = 0;
    private static volatile String sLogPath = "";

    private static class Connection extends WebSocketListener {
        final String ipAddress;
        final String host;
        final int port;
        final String path;
        final int mode;
        /**
         * Volatile because OkHttp calls back on its own threads while the static methods replace
         * these fields.
         */
        volatile SignalStateListener listener;
        volatile WebSocket webSocket;
        volatile boolean closed = false;

        Connection(String ipAddress, String host, int port, String path, int mode) {
            this.ipAddress = ipAddress;
            this.host = host;
            this.port = port;
            this.path = path;
            this.mode = mode;
        }

        String url() {
            String scheme = mode == 2 ? "ws" : "wss";
            String p = path == null || path.isEmpty() ? "/" : (path.startsWith("/") ? path : "/" + path);
            return scheme + "://" + host + ":" + port + p;
        }

        private void notifyState(SignalConnState state) {
            SignalStateListener l = listener;
            if (!closed && l != null) {
                l.onState(state.ordinal());
            }
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            log("open " + url());
            notifyState(SignalConnState.SIGNAL_CONNECTED);
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            byte[] data = text.getBytes();
            log("recv " + text);
            SignalStateListener l = listener;
            if (!closed && l != null) {
                l.onMsgRecv(data, data.length, false);
            }
        }

        @Override
        public void onMessage(WebSocket ws, ByteString bytes) {
            byte[] data = bytes.toByteArray();
            log("recv binary len:" + data.length);
            SignalStateListener l = listener;
            if (!closed && l != null) {
                l.onMsgRecv(data, data.length, true);
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            // Answers the peer's close frame with the same code; onClosed follows.
            ws.close(code, null);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            log("closed code:" + code);
            // Callbacks of a socket that connect replaced or close cleared are ignored, so a stale
            // socket cannot report a loss.
            if (!isCurrent(ws)) {
                return;
            }
            lost(code);
        }

        private synchronized boolean isCurrent(WebSocket ws) {
            return ws == webSocket;
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            log("failure " + t);
            if (!isCurrent(ws)) {
                return;
            }
            // With no HTTP response, as on a refused connection, 1006 is reported; otherwise the
            // response's status code is reported.
            int code = response != null ? response.code() : CLOSE_ABNORMAL;
            SignalStateListener l = listener;
            if (!closed && l != null) {
                l.onConnecting(SignalConnState.SIGNAL_DISCONNECT.ordinal(), String.valueOf(t.getMessage()), code);
            }
            lost(code);
        }

        private void lost(int code) {
            SignalStateListener l = listener;
            if (closed || l == null) {
                return;
            }
            // Clearing the socket makes its later callbacks fail isCurrent, so a loss is reported
            // once, and send returns -1 until the next connect.
            webSocket = null;
            l.onState(SignalConnState.SIGNAL_CLOSED.ordinal());
            l.onClose(code);
        }
    }

    /**
     * 创建连接句柄，失败返回 0。
     */
    public static long init(String ipAddress, String host, int port, String path, int mode) {
        // Only host and port are checked; a null or empty ipAddress leaves the lookup to system
        // DNS.
        if (host == null || host.isEmpty() || port <= 0) {
            Logger.e(TAG, "init invalid host:" + host + ", port:" + port);
            return 0;
        }
        long handle = sNextHandle.getAndIncrement();
        sConnections.put(handle, new Connection(ipAddress, host, port, path, mode));
        return handle;
    }

    public static void setListener(long handle, SignalStateListener listener) {
        Connection conn = sConnections.get(handle);
        if (conn != null) {
            // A listener set after connect still gets later callbacks, since each callback reads
            // the field afresh.
            conn.listener = listener;
        }
    }

    /**
     * 异步发起连接，结果经 listener 回调；返回 0 表示已发起。
     */
    public static int connect(long handle) {
        final Connection conn = sConnections.get(handle);
        if (conn == null) {
            return -1;
        }
        WebSocket old;
        // The old socket is taken and cleared under the lock before it is cancelled, so its late
        // callbacks fail isCurrent.
        synchronized (conn) {
            old = conn.webSocket;
            conn.webSocket = null;
        }
        if (old != null) {
            old.cancel();
        }
        OkHttpClient client = sBaseClient.newBuilder().dns(new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                // Only the signal host is pinned; with wss, TLS still checks the certificate
                // against host, not against the IP.
                if (hostname.equals(conn.host) && conn.ipAddress != null && !conn.ipAddress.isEmpty()) {
                    return Collections.singletonList(InetAddress.getByName(conn.ipAddress));
                }
                return Dns.SYSTEM.lookup(hostname);
            }
        }).build();
        Request request;
        try {
            // A URL that OkHttp rejects returns -1 before any listener call.
            request = new Request.Builder().url(conn.url()).build();
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "connect bad url:" + e.getMessage());
            return -1;
        }
        log("connect " + conn.url() + " via " + conn.ipAddress);
        // The listener hears CONNECTING twice: once as a state, and once through onConnecting with
        // the URL and code 0.
        conn.notifyState(SignalConnState.SIGNAL_CONNECTING);
        SignalStateListener l = conn.listener;
        if (l != null) {
            l.onConnecting(SignalConnState.SIGNAL_CONNECTING.ordinal(), "connect " + conn.url(), 0);
        }
        synchronized (conn) {
            // newWebSocket returns at once; the outcome arrives through the Connection's
            // callbacks.
            conn.webSocket = client.newWebSocket(request, conn);
        }
        return 0;
    }

    /**
     * 发送 len 字节，binary 为 false 时按文本帧发送；未连接返回 -1。
     */
    public static int send(long handle, byte[] msg, int len, boolean binary) {
        Connection conn = sConnections.get(handle);
        WebSocket ws = conn == null ? null : conn.webSocket;
        if (ws == null || msg == null) {
            return -1;
        }
        // len is capped at the array length, so an oversized len sends the whole array.
        int n = Math.min(len, msg.length);
        // Text frames decode the bytes with the platform charset; a true return means the frame
        // was queued, not delivered.
        boolean queued = binary ? ws.send(ByteString.of(msg, 0, n)) : ws.send(new String(msg, 0, n));
        log("send " + (binary ? "binary len:" + n : new String(msg, 0, n)));
        return queued ? 0 : -1;
    }

    /**
     * 关闭并释放句柄，之后不再回调。
     */
    public static void close(long handle) {
        // Removing the handle first turns every later call with it into a no-op or a -1.
        Connection conn = sConnections.remove(handle);
        if (conn == null) {
            return;
        }
        conn.closed = true;
        WebSocket ws = conn.webSocket;
        conn.webSocket = null;
        if (ws != null) {
            // Since webSocket is already null, the onClosed that follows fails isCurrent.
            ws.close(CLOSE_NORMAL, null);
        }
        log("close " + conn.url());
    }

    /**
     * logLevel 大于 0 且给出 path 时，把连接事件和收发消息追加写入该文件。
     */
    public static void setLogLevel(int logLevel, String path) {
        sLogLevel = logLevel;
        sLogPath = path == null ? "" : path;
    }

    private static void log(String line) {
        Logger.d(TAG, line);
        if (sLogLevel <= 0 || sLogPath.isEmpty()) {
            return;
        }
        // All connections share this lock, so lines written at the same time are not interleaved
        // in the file.
        synchronized (A4xSignal.class) {
            try (FileWriter writer = new FileWriter(sLogPath, true)) {
                // The file is reopened in append mode for each line, and each line starts with
                // epoch milliseconds.
                writer.write(System.currentTimeMillis() + " " + line + "\n");
            } catch (IOException e) {
                Logger.w(TAG, "log write failed:" + e.getMessage());
            }
        }
    }
}
