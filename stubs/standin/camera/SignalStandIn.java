// Stand-in for the signalling server (no host serves it here): see README, "Stand-ins".
package standin.camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.handler.ssl.SslHandler;

/**
 * The signalling server on 127.0.0.1 (wss with the given SSL context, ws without). It answers AUTH
 * and JOIN_LIVE as CommonEntry.SignalMsg parses them, gives the viewer its ICE servers (WEBRTC_CONFIG)
 * and tells it the camera is in (PEER_IN),
 * and carries TRANSMIT messages between the viewer and the camera peer of the group: the SDP offer
 * goes to the camera, its answer comes back (without a protocol version: the camera takes its
 * commands as JSON text, not as binary SCP packets). A camera marked refusing closes the socket at AUTH.
 */
public final class SignalStandIn {
    /** Close code sent to a viewer whose camera refuses (the player's ERR_MAX_LIMIT_CONNECTION). */
    public static final int CLOSE_REFUSED = 3002;

    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private final Channel server;
    private final Map<String, CameraPeer> cameras = new ConcurrentHashMap<>();
    private final Map<String, Boolean> refusing = new ConcurrentHashMap<>();
    /** Every text message received from viewers, in order. */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();

    private SignalStandIn(SSLContext ssl) throws InterruptedException {
        server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        if (ssl != null) {
                            SSLEngine engine = ssl.createSSLEngine();
                            engine.setUseClientMode(false);
                            ch.pipeline().addLast(new SslHandler(engine));
                        }
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(1 << 20),
                                new WebSocketServerProtocolHandler("/", null, true, 1 << 20, false, true),
                                new Viewer());
                    }
                }).bind("127.0.0.1", 0).sync().channel();
    }

    /** Starts the server: wss when ssl is given, ws otherwise. */
    public static SignalStandIn start(SSLContext ssl) throws InterruptedException {
        return new SignalStandIn(ssl);
    }

    public int port() {
        return ((java.net.InetSocketAddress) server.localAddress()).getPort();
    }

    /** The camera of a group (its serial number). */
    public void addCamera(String serialNumber, CameraPeer camera) {
        cameras.put(serialNumber, camera);
    }

    /** The group's camera refuses: the socket is closed at AUTH. */
    public void refuse(String serialNumber) {
        refusing.put(serialNumber, true);
    }

    public void stop() {
        server.close();
        group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS);
    }

    private final class Viewer extends SimpleChannelInboundHandler<TextWebSocketFrame> {
        private volatile String serialNumber = "";

        /** The viewer names its camera in the socket path: /signal/{serialNumber}. */
        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            if (evt instanceof WebSocketServerProtocolHandler.HandshakeComplete) {
                String uri = ((WebSocketServerProtocolHandler.HandshakeComplete) evt).requestUri();
                serialNumber = uri.substring(uri.lastIndexOf('/') + 1);
            }
            super.userEventTriggered(ctx, evt);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame frame) {
            JSONObject msg = JSON.parseObject(frame.text());
            received.add(msg);
            String method = msg.getString("method");
            if ("AUTH".equals(method)) {
                if (refusing.containsKey(serialNumber)) {
                    ctx.writeAndFlush(new CloseWebSocketFrame(CLOSE_REFUSED, "refused")).addListener(f -> ctx.close());
                    return;
                }
                send(ctx, reply("AUTH_RESPONSE", 0));
            } else if ("JOIN_LIVE".equals(method)) {
                CameraPeer camera = cameras.get(serialNumber);
                send(ctx, reply("JOIN_LIVE_RESPONSE", camera == null ? 1 : 0));
                if (camera != null) {
                    JSONObject config = transmit("WEBRTC_CONFIG");
                    JSONObject ice = new JSONObject();
                    ice.put("url", "turn:127.0.0.1:3478");
                    ice.put("username", "viewer");
                    ice.put("credential", "stand-in");
                    config.put("iceServers", java.util.Collections.singletonList(ice));
                    config.put("ttl", 3600);
                    send(ctx, config);
                    JSONObject in = transmit("PEER_IN");
                    in.put("senderClientId", serialNumber);
                    send(ctx, in);
                }
            } else if ("TRANSMIT".equals(method)) {
                onTransmit(ctx, msg);
            }
        }

        private void onTransmit(ChannelHandlerContext ctx, JSONObject msg) {
            String sn = msg.containsKey("recipientClientId") ? msg.getString("recipientClientId") : serialNumber;
            CameraPeer camera = cameras.get(sn);
            if (camera == null || !"SDP_OFFER".equals(msg.getString("messageType"))) {
                return;
            }
            JSONObject offer = payload(msg.get("messagePayload"));
            camera.answer(offer.getString("sdp"), answerSdp -> {
                JSONObject answer = new JSONObject();
                answer.put("type", "answer");
                answer.put("sdp", answerSdp);
                JSONObject out = transmit("SDP_ANSWER");
                out.put("messagePayload", Base64.getEncoder().encodeToString(
                        answer.toJSONString().getBytes(StandardCharsets.UTF_8)));
                out.put("senderClientId", sn);
                out.put("recipientClientId", msg.getString("senderClientId"));
                out.put("sessionId", msg.getString("sessionId"));
                send(ctx, out);
            });
        }
    }

    /** A payload is the JSON itself or Base64 of its text. */
    private static JSONObject payload(Object raw) {
        if (raw instanceof JSONObject) {
            return (JSONObject) raw;
        }
        String text = String.valueOf(raw).trim();
        if (!text.startsWith("{")) {
            text = new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
        }
        return JSON.parseObject(text);
    }

    private static JSONObject reply(String method, int code) {
        JSONObject out = new JSONObject();
        out.put("method", method);
        out.put("code", code);
        return out;
    }

    private static JSONObject transmit(String type) {
        JSONObject out = new JSONObject();
        out.put("method", "TRANSMIT");
        out.put("messageType", type);
        return out;
    }

    private static void send(ChannelHandlerContext ctx, JSONObject msg) {
        ctx.writeAndFlush(new TextWebSocketFrame(msg.toJSONString()));
    }
}
