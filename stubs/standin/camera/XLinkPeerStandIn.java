// Stand-in for the XLink signalling server (no host serves it here): see README, "Stand-ins".
package standin.camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.InvalidProtocolBufferException;
import com.norsaro.service_framework.MediaSignaling;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The XLink signalling server on 127.0.0.1, one JSON object a line over TCP (the wire of the
 * native client's stand-in): {@code login} with the user's service token, {@code request} packets
 * ({@code id}, {@code cmd}, Base64 {@code data}) answered by a {@code response} with the same id,
 * and {@code notification} packets pushed to the client. It answers the MediaSignaling commands of
 * the live view: {@code cmd.signaling.join_live} with the ICE servers of the camera named as the
 * recipient (code 2, device offline, when there is none), and {@code cmd.signaling.transmit}: an SDP
 * offer goes to that camera's {@link CameraPeer} and its answer comes back as a transmit
 * notification; ICE candidates are taken.
 */
public final class XLinkPeerStandIn {
    /** JoinLiveRsp code of a camera that is not connected (the player's ERROR_JOIN_LIVE_RESPONSE_DEV_OFFLINE). */
    public static final int DEVICE_OFFLINE = 2;
    /** Login refused: no token (ErrorCode.INVALID_AUTH_TOKEN). */
    public static final int INVALID_AUTH_TOKEN = 24;
    /** Unknown command (ErrorCode.INVALID_CMD). */
    public static final int INVALID_CMD = 13;

    private final ServerSocket server;
    private final Map<String, CameraPeer> cameras = new ConcurrentHashMap<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    /** The commands of every request received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private XLinkPeerStandIn() throws IOException {
        server = new ServerSocket(0, 16, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "XLinkPeerStandIn");
        accept.setDaemon(true);
        accept.start();
    }

    public static XLinkPeerStandIn start() throws IOException {
        return new XLinkPeerStandIn();
    }

    /** The address clients connect to, host:port. */
    public String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    public void addCamera(String serialNumber, CameraPeer camera) {
        cameras.put(serialNumber, camera);
    }

    public void stop() {
        try {
            server.close();
            for (Socket client : clients) {
                client.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                clients.add(socket);
                Thread reader = new Thread(() -> serve(socket), "XLinkPeerClient");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            OutputStream out = socket.getOutputStream();
            boolean loggedIn = false;
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject msg = JSON.parseObject(line);
                String op = msg.getString("op");
                if ("login".equals(op)) {
                    String token = msg.getString("token");
                    loggedIn = token != null && !token.isEmpty();
                    JSONObject reply = new JSONObject();
                    reply.put("op", "login");
                    reply.put("code", loggedIn ? 0 : INVALID_AUTH_TOKEN);
                    reply.put("userId", msg.getString("userId"));
                    send(out, reply);
                } else if ("request".equals(op) && loggedIn) {
                    onRequest(out, msg);
                }
            }
        } catch (IOException e) {
            // the client left
        } finally {
            clients.remove(socket);
        }
    }

    private void onRequest(OutputStream out, JSONObject msg) throws IOException {
        String cmd = msg.getString("cmd");
        received.add(cmd);
        byte[] data = Base64.getDecoder().decode(msg.getString("data"));
        JSONObject reply = new JSONObject();
        reply.put("op", "response");
        reply.put("id", msg.getString("id"));
        try {
            if ("cmd.signaling.join_live".equals(cmd)) {
                reply.put("data", encode(joinLive(MediaSignaling.JoinLiveReq.parseFrom(data)).toByteArray()));
            } else if ("cmd.signaling.transmit".equals(cmd)) {
                transmit(out, MediaSignaling.TransmitReq.parseFrom(data));
                reply.put("data", encode(MediaSignaling.TransmitRsp.getDefaultInstance().toByteArray()));
            } else {
                reply.put("code", INVALID_CMD);
                reply.put("msg", "unknown command " + cmd);
            }
        } catch (InvalidProtocolBufferException e) {
            reply.put("code", INVALID_CMD);
            reply.put("msg", e.getMessage());
        }
        send(out, reply);
    }

    private MediaSignaling.JoinLiveRsp joinLive(MediaSignaling.JoinLiveReq req) {
        String sn = req.getCtx().getRecipientClientId();
        if (!cameras.containsKey(sn)) {
            return MediaSignaling.JoinLiveRsp.newBuilder().setCode(DEVICE_OFFLINE).setReason("device offline").build();
        }
        MediaSignaling.WebrtcConfig config = MediaSignaling.WebrtcConfig.newBuilder()
                .setSerialNumber(sn)
                .addIceServers(MediaSignaling.IceServer.newBuilder().setUrl("turn:127.0.0.1:3478")
                        .setUsername("viewer").setCredential("stand-in"))
                .setTtl(3600)
                .build();
        return MediaSignaling.JoinLiveRsp.newBuilder().setCode(0).setWebrtcConfig(config).build();
    }

    private void transmit(OutputStream out, MediaSignaling.TransmitReq req) {
        if (req.getMessageType() != MediaSignaling.SignalingMessageType.MSG_TYPE_SDP_OFFER) {
            return;
        }
        MediaSignaling.SignalingContext ctx = req.getCtx();
        CameraPeer camera = cameras.get(ctx.getRecipientClientId());
        if (camera == null) {
            return;
        }
        String offer = req.hasSdpOffer() ? req.getSdpOffer().getSdp() : req.getSdp().getSdp();
        camera.answer(offer, answerSdp -> {
            MediaSignaling.TransmitReq answer = MediaSignaling.TransmitReq.newBuilder()
                    .setCtx(MediaSignaling.SignalingContext.newBuilder()
                            .setSessionId(ctx.getSessionId())
                            .setSenderClientId(ctx.getRecipientClientId())
                            .setRecipientClientId(ctx.getSenderClientId()))
                    .setMessageType(MediaSignaling.SignalingMessageType.MSG_TYPE_SDP_ANSWER)
                    .setSdpAnswer(MediaSignaling.SdpAnswerPayload.newBuilder().setSdp(answerSdp))
                    .build();
            JSONObject notification = new JSONObject();
            notification.put("op", "notification");
            notification.put("cmd", "notification.cmd.signaling.transmit");
            notification.put("data", encode(answer.toByteArray()));
            try {
                send(out, notification);
            } catch (IOException e) {
                // the client left before the answer
            }
        });
    }

    private static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static void send(OutputStream out, JSONObject msg) throws IOException {
        synchronized (out) {
            out.write((msg.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }
}
