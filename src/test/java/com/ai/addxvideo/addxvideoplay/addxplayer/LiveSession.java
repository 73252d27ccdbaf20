package com.ai.addxvideo.addxvideoplay.addxplayer;

import com.ai.addxbase.SdkSession;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

import standin.camera.CameraPeer;
import standin.camera.SignalStandIn;

/**
 * A signed-in SDK with one camera: the cloud stand-in names the signalling stand-in (wss on
 * localhost, its certificate in the trust store the JVM reads) and the camera peer answers there.
 */
final class LiveSession {
    static final String SN = "SNLIVE0001";

    final SdkSession sdk;
    final SignalStandIn signal;
    final CameraPeer camera = new CameraPeer();
    /** The last microphone frame the player handed on. */
    volatile byte[] micFrame;
    /** The view the player handed to onRenderView. */
    volatile android.view.SurfaceView renderView;
    /** Every call the player made on the listener: "method arg0 arg1 ...". */
    final List<String> calls = new CopyOnWriteArrayList<>();
    final ILiveStateListener listener = (ILiveStateListener) Proxy.newProxyInstance(
            ILiveStateListener.class.getClassLoader(), new Class<?>[]{ILiveStateListener.class},
            (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                            : method.getName().equals("equals") ? proxy == args[0] : "listener";
                }
                if (method.getName().equals("onMicFrame") && args[0] != null) {
                    micFrame = (byte[]) args[0];
                }
                if (method.getName().equals("onRenderView")) {
                    renderView = (android.view.SurfaceView) args[0];
                }
                calls.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                return null;
            });

    LiveSession(boolean withTicket) throws Exception {
        SSLContext ssl = serverContext();
        sdk = SdkSession.signedIn("viewer@example.com", "third-party-live");
        sdk.cloud.state().addDevice(sdk.cloud.state().accountOf("third-party-live"), SN, "1.0.0");
        signal = SignalStandIn.start(ssl);
        signal.addCamera(SN, camera);
        if (withTicket) {
            sdk.cloud.signalServer = "wss://localhost:" + signal.port();
        }
    }

    /** The player's listener saw the call (its name and, if given, the text its arguments start with). */
    boolean saw(String call) {
        for (String c : calls) {
            if (c.startsWith(call)) {
                return true;
            }
        }
        return false;
    }

    /** The peak of the last microphone frame (16-bit samples). */
    int micLevel() {
        byte[] frame = micFrame;
        int peak = 0;
        for (int i = 0; frame != null && i + 1 < frame.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((frame[i + 1] << 8) | (frame[i] & 0xff))));
        }
        return peak;
    }

    /** Waits for the condition; on timeout the failure names what each side saw. */
    void await(java.util.function.BooleanSupplier condition) {
        try {
            sdk.await(condition);
        } catch (AssertionError e) {
            try {
                java.nio.file.Files.write(java.nio.file.Paths.get("target", "live-log.txt"), sdk.log);
            } catch (java.io.IOException ignored) {
                // the failure below still names what each side saw
            }
            throw new AssertionError("cloud: " + sdk.cloud.received + "\nsignal: " + signal.received
                    + "\ncamera: " + camera.commands + "\nlistener: " + calls, e);
        }
    }

    void close() {
        LiveManagerInstance.getInstance().releaseAll();
        camera.close();
        signal.stop();
        sdk.close();
    }

    /** The signalling stand-in's certificate, the one every test of this JVM shares. */
    private static SSLContext serverContext() throws Exception {
        return standin.camera.SignalCertificate.serverContext();
    }
}
