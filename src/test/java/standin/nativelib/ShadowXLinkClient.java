// Stand-in for the native XLink client (libXLinkClient): see README, "Stand-ins".
package standin.nativelib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsaro.AccountInfo;
import com.norsaro.ErrorCode;
import com.norsaro.MessageItemPOD;
import com.norsaro.XLinkAppInfo;
import com.norsaro.XLinkClient;
import com.norsaro.XLinkStatus;
import com.norsaro.idl.IDLSerializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native client behind XLinkClient's natives: each handle is a client that connects to the
 * app info's server address (host:port) over TCP, speaking one JSON object a line (the wire of
 * {@code standin.camera.XLinkPeerStandIn}), logs in with the account of SwitchUser and carries
 * packets: a packet that needs a reply is answered through its success or failure functor (or
 * fails with TIMEOUT after its timeout), notifications reach the Java side as OnReceivePOD. Every
 * status change is reported as OnXLinkStatusChanged, as the native client calls back into Java.
 */
@Implements(XLinkClient.class)
public class ShadowXLinkClient {
    /**
     * Live clients by handle. Delete removes an entry, while Shutdown only closes the socket, so
     * State can still read a shut-down client.
     */
    private static final Map<Long, Client> CLIENTS = new ConcurrentHashMap<>();
    /**
     * Handles start at 1, so 0 never names a client.
     */
    private static final AtomicLong HANDLES = new AtomicLong();
    /**
     * One thread runs the timeouts of all clients. It is a daemon thread, so pending timeouts
     * never keep the JVM alive.
     */
    private static final ScheduledExecutorService TIMEOUTS = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "XLinkClientTimeouts");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Only the server address is taken from appInfo; device and isJNIMethodCall are not used.
     * Nothing connects yet, and Startup must follow before any status changes.
     */
    @Implementation
    protected static long Create_IDLJNIInternal(String appInfo, String device, XLinkClient callbackReceiver, int isJNIMethodCall) {
        long handle = HANDLES.incrementAndGet();
        CLIENTS.put(handle, new Client(callbackReceiver, XLinkAppInfo.IDLDeserialize_XLinkAppInfo(appInfo).server_address_));
        return handle;
    }

    /**
     * The handle must come from Create and must not have been deleted. run connects and reads on
     * its own daemon thread while this method returns at once, so status callbacks arrive from
     * that thread.
     */
    @Implementation
    protected void Startup_IDLJNIInternal(long objId, int isJNIMethodCall) {
        Thread thread = new Thread(CLIENTS.get(objId)::run, "XLinkClient-" + objId);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Closing the socket ends the blocked readLine in run. That thread then fails the pending
     * packets and reports Disconnected on its way out.
     */
    @Implementation
    protected void Shutdown_IDLJNIInternal(long objId, int isJNIMethodCall) {
        Client client = CLIENTS.get(objId);
        if (client != null) {
            client.close();
        }
    }

    /**
     * Removing the entry first means later calls with this handle find no client, and State
     * reports Disconnected.
     */
    @Implementation
    protected void Delete_IDLJNIInternal(long objId, int isJNIMethodCall) {
        Client client = CLIENTS.remove(objId);
        if (client != null) {
            client.close();
        }
    }

    /**
     * The account is stored on every call. A login is sent here only while the status is exactly
     * Connected; before connecting, run sends it once the connection is up, and while Logining or
     * LoggedIn nothing new is sent.
     */
    @Implementation
    protected void SwitchUser_IDLJNIInternal(long objId, String account, String callback, int isJNIMethodCall) {
        Client client = CLIENTS.get(objId);
        client.account = AccountInfo.IDLDeserialize_AccountInfo(account);
        client.switchUserFunctor = callback;
        if (client.status == XLinkStatus.Connected) {
            client.login();
        }
    }

    /**
     * Returns the packet id at once; the outcome reaches Java later through the functors.
     */
    @Implementation
    protected String SendPacket_IDLJNIInternal(long objId, String message, String onSuccess, String onFailure, int isJNIMethodCall) {
        return CLIENTS.get(objId).send(MessageItemPOD.IDLDeserialize_MessageItemPOD(message), onSuccess, onFailure);
    }

    /**
     * An unknown or deleted handle reads as Disconnected.
     */
    @Implementation
    protected int State_IDLJNIInternal(long objId, int isJNIMethodCall) {
        Client client = CLIENTS.get(objId);
        return client == null ? XLinkStatus.Disconnected.getValue() : client.status.getValue();
    }

    /**
     * Per-handle state shared by the run thread, the timeout thread and the threads calling in
     * through the natives above.
     */
    private static final class Client {
        private final XLinkClient receiver;
        private final String serverAddress;
        /**
         * Maps each packet id to {success functor, failure functor} while the packet awaits a
         * reply. A reply, a timeout or a disconnect can each remove the entry, and the atomic
         * remove lets only the first of them call back, so each packet is answered exactly once.
         */
        private final Map<String, String[]> pending = new ConcurrentHashMap<>();
        private final AtomicLong packetIds = new AtomicLong();
        /**
         * These fields are volatile because run writes status and reads account on its own thread
         * while other threads set or read them.
         */
        volatile XLinkStatus status = XLinkStatus.Disconnected;
        volatile AccountInfo account;
        volatile String switchUserFunctor;
        private volatile Socket socket;
        private volatile OutputStream out;

        Client(XLinkClient receiver, String serverAddress) {
            this.receiver = receiver;
            this.serverAddress = serverAddress;
        }

        /**
         * Statuses go Connecting, then either Disconnected with OnXLinkError or Connected, then
         * Logining once an account is set, then LoggedIn or back to Connected on the login reply.
         */
        void run() {
            setStatus(XLinkStatus.Connecting);
            try {
                // The split is at the last colon, so "name:7000" gives host "name" and port 7000.
                // A missing colon or a non-numeric port throws a RuntimeException, which is caught
                // below as a connection failure.
                int colon = serverAddress.lastIndexOf(':');
                socket = new Socket(serverAddress.substring(0, colon), Integer.parseInt(serverAddress.substring(colon + 1)));
                out = socket.getOutputStream();
            } catch (IOException | RuntimeException e) {
                setStatus(XLinkStatus.Disconnected);
                call("OnXLinkError", "error", ErrorCode.CONNECT_TO_DATA_SERVER_FAILED.value);
                return;
            }
            setStatus(XLinkStatus.Connected);
            // A SwitchUser that came before the connection was up is acted on here.
            if (account != null) {
                login();
            }
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                // Each line is one JSON message, read until the peer closes the connection or the
                // socket is closed.
                while ((line = in.readLine()) != null) {
                    onMessage(JSON.parseObject(line));
                }
            } catch (IOException e) {
                // closed
            }
            // Every packet still waiting fails with SHUTDOWN before Disconnected is reported, so
            // Java sees the failures ahead of the status change.
            for (String id : pending.keySet()) {
                fail(id, ErrorCode.SHUTDOWN.value, "connection closed");
            }
            setStatus(XLinkStatus.Disconnected);
        }

        /**
         * account must be set before this is called: run checks it and SwitchUser sets it first.
         * The result comes back later as a "login" message handled in onMessage.
         */
        void login() {
            setStatus(XLinkStatus.Logining);
            JSONObject login = new JSONObject();
            login.put("op", "login");
            login.put("token", account.service_token_);
            login.put("userId", account.user_id_);
            write(login);
        }

        String send(MessageItemPOD message, String onSuccess, String onFailure) {
            // Ids are numbered per client, as "packet_1", "packet_2" and so on, so two clients can
            // hand out the same id.
            String id = "packet_" + packetIds.incrementAndGet();
            // The entry is registered before the login check, so a packet sent while not logged in
            // still reaches its failure functor. A packet that needs no reply has no entry, so it
            // gets no callback of any kind.
            if (message.needReply) {
                pending.put(id, new String[]{onSuccess, onFailure});
                // Waits timeoutValue milliseconds, or 10000 when the value is 0 or negative. If
                // the reply has already come, fail finds no entry and does nothing.
                TIMEOUTS.schedule(() -> fail(id, ErrorCode.TIMEOUT.value, "no reply in time"),
                        message.timeoutValue > 0 ? message.timeoutValue : 10000, TimeUnit.MILLISECONDS);
            }
            // While not logged in, the failure is reported on the caller's thread before send
            // returns the id.
            if (status != XLinkStatus.LoggedIn) {
                fail(id, ErrorCode.FAILED_UNKNOWN.value, "not logged in");
                return id;
            }
            JSONObject request = new JSONObject();
            request.put("op", "request");
            request.put("id", id);
            request.put("cmd", message.cmd);
            // A null request body is sent as an empty byte array.
            request.put("data", IDLSerializer.Uint8List2JsonString(message.requestData != null ? message.requestData : new byte[0]));
            write(request);
            return id;
        }

        /**
         * Messages with an unknown op are ignored.
         */
        private void onMessage(JSONObject msg) {
            // With a code of 0 the status becomes LoggedIn; any other code falls back to Connected
            // and also raises OnNeedReAuth. The switch-user functor hears the result either way
            // and is never cleared, so a later login reply is reported to it as well.
            String op = msg.getString("op");
            if ("login".equals(op)) {
                int code = msg.getIntValue("code");
                setStatus(code == 0 ? XLinkStatus.LoggedIn : XLinkStatus.Connected);
                if (switchUserFunctor != null) {
                    call("OnVoidWithUserIdResult_", "functorId", switchUserFunctor, "userId", msg.getString("userId"),
                            "errorCode", code, "errorMessage", code == 0 ? "" : "login refused");
                }
                if (code != 0) {
                    call("OnNeedReAuth", "reason", code, "errorMessage", "login refused");
                }
            } else if ("response".equals(op)) {
                // A response whose id is unknown, or was already failed (for example by its
                // timeout), is dropped.
                String[] functors = pending.remove(msg.getString("id"));
                if (functors == null) {
                    return;
                }
                int code = msg.getIntValue("code");
                if (code == 0) {
                    call("OnResponsePOD_", "functorId", functors[0], "responseData", msg.getString("data"));
                } else {
                    call("OnErrorPOD_", "functorId", functors[1], "errorCode", code, "errorMessage", msg.getString("msg"));
                }
                // Both functors are released once one of them has been called, whichever it was.
                unref(functors);
            } else if ("notification".equals(op)) {
                // Notifications are passed on as they are, always with error code 0.
                call("OnReceivePOD", "errorCode", 0, "errorMessage", "", "cmd", msg.getString("cmd"), "payload", msg.getString("data"));
            }
        }

        /**
         * Used by the timeout, the not-logged-in path and the disconnect path. An id with no
         * pending entry calls nothing back.
         */
        private void fail(String id, int code, String message) {
            String[] functors = pending.remove(id);
            if (functors != null) {
                call("OnErrorPOD_", "functorId", functors[1], "errorCode", code, "errorMessage", message);
                unref(functors);
            }
        }

        private void unref(String[] functors) {
            for (String functor : functors) {
                call("UnrefFunctor_", "functorId", functor);
            }
        }

        private void setStatus(XLinkStatus newStatus) {
            // The old status is read before the write, so the callback carries the transition,
            // even when the old and new statuses are the same.
            XLinkStatus oldStatus = status;
            status = newStatus;
            call("OnXLinkStatusChanged", "oldStatus", oldStatus.getValue(), "newStatus", newStatus.getValue());
        }

        /** A call of the native side into Java: the callback name and its arguments as JSON. */
        private void call(String function, Object... keysAndValues) {
            // Arguments come in key and value pairs: call("F", "a", 1, "b", 2) passes {a: 1, b:
            // 2}. The callback runs on whichever thread called this method: the run thread, the
            // timeout thread or a caller of the natives.
            Map<String, Object> args = new HashMap<>();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                args.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            receiver.OnRecievedCppRequests(function, IDLSerializer.IDLSerialize_json(args));
        }

        /**
         * A failed write closes the socket, which ends the read loop in run and so fails the
         * pending packets.
         */
        private void write(JSONObject msg) {
            try {
                // Locking on the client keeps a login written by the run thread and requests
                // written by callers from interleaving within a line.
                synchronized (this) {
                    out.write((msg.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        /**
         * Only the socket is closed here; the Disconnected report comes from run as it exits.
         */
        void close() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ignored) {
                // closed anyway
            }
        }
    }
}
