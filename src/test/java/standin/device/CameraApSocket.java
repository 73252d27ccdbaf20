// Stand-in for a camera's AP-direct WebSocket (wss on its access point's address, port 443, /websocket) on loopback: see README, "Stand-ins".
package standin.device;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.UUID;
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
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.handler.ssl.SslHandler;

/**
 * The camera's own WebSocket, which the phone reaches on the camera's access point (the gateway of
 * the AP network, here 127.0.0.1) to bind it directly. Each message is JSON with "messageType" and
 * "messageId"; each answer is "messageType" + "_RESPONSE" with "result" ("success" or "fail") and
 * "reason". LOGIN with a uid issues a token; SET_TIME (with the token) sets the camera's clock and
 * time zone; GET_INFO (with the token) answers the camera's "info" (serial number, userSn, model,
 * its AP) and "settings" (the time zone it was given).
 */
public final class CameraApSocket {
    public static final int PORT = 443;

    /**
     * A single event-loop thread serves every connection, so frames from all phones are handled
     * one after another.
     */
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private final Channel server;
    /**
     * Ordered JSON, filled once in the constructor and sent unchanged with every GET_INFO.
     */
    private final JSONObject info = new JSONObject(true);
    /**
     * One token serves the whole socket, and each successful LOGIN replaces it, so an earlier
     * token stops being accepted.
     */
    private volatile String token;
    private volatile String timeZoneArea = "";
    /** Every message the phone sent, in order. */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();

    public CameraApSocket(SSLContext ssl, String serialNumber, String userSn, String modelNo, String apSsid)
            throws InterruptedException {
        info.put("serialNumber", serialNumber);
        info.put("userSn", userSn);
        info.put("modelNo", modelNo);
        info.put("apDeviceSSID", apSsid);
        server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Each connection gets a new server-mode engine, so the SSLContext must
                        // hold the key the TLS handshake presents.
                        SSLEngine engine = ssl.createSSLEngine();
                        engine.setUseClientMode(false);
                        // The order matters: TLS is unwrapped first, the HTTP codec and a 64 KiB
                        // (1 << 16) aggregator assemble the upgrade request, the WebSocket handler
                        // answers the handshake on /websocket, and Phone then sees only text
                        // frames.
                        ch.pipeline().addLast(new SslHandler(engine), new HttpServerCodec(), new HttpObjectAggregator(1 << 16),
                                new WebSocketServerProtocolHandler("/websocket"), new Phone());
                    }
                }).option(io.netty.channel.ChannelOption.SO_REUSEADDR, true).bind("127.0.0.1", PORT).sync().channel();
    }

    /** The time zone the phone set, "" before SET_TIME. */
    public String timeZoneArea() {
        return timeZoneArea;
    }

    public void stop() {
        // The listening channel is closed and awaited; the event loop is then shut down with no
        // quiet period and a one-second timeout, without waiting for it to finish.
        server.close().syncUninterruptibly();
        group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS);
    }

    private final class Phone extends SimpleChannelInboundHandler<TextWebSocketFrame> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame frame) {
            // Every message is kept, including the ones the camera refuses.
            JSONObject msg = JSON.parseObject(frame.text());
            received.add(msg);
            String type = msg.getString("messageType");
            JSONObject answer = new JSONObject(true);
            answer.put("messageType", type + "_RESPONSE");
            // messageId is echoed so the phone can pair each answer with its request.
            answer.put("messageId", msg.getString("messageId"));
            if ("LOGIN".equals(type)) {
                // A missing or empty uid fails with "no uid" and leaves any earlier token in
                // place.
                boolean ok = msg.getString("uid") != null && !msg.getString("uid").isEmpty();
                if (ok) {
                    token = UUID.randomUUID().toString();
                    answer.put("token", token);
                }
                result(answer, ok, ok ? "Successful" : "no uid");
            } else if (token == null || !token.equals(msg.getString("token"))) {
                result(answer, false, "not logged in");
            } else if ("SET_TIME".equals(type)) {
                // A SET_TIME without timeZoneArea stores null, which GET_INFO then reports.
                timeZoneArea = msg.getString("timeZoneArea");
                result(answer, true, "Successful");
            } else if ("GET_INFO".equals(type)) {
                answer.put("info", info);
                JSONObject settings = new JSONObject();
                settings.put("timeZone", timeZoneArea);
                answer.put("settings", settings);
                result(answer, true, "Successful");
            } else {
                result(answer, false, "unknown messageType");
            }
            // Every message gets exactly one answer, on the same connection.
            ctx.writeAndFlush(new TextWebSocketFrame(answer.toJSONString()));
        }

        private void result(JSONObject answer, boolean ok, String reason) {
            answer.put("result", ok ? "success" : "fail");
            answer.put("reason", reason);
        }
    }
}
