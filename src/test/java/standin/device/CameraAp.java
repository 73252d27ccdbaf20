// Stand-in for a camera's own Wi-Fi access point and its bind port 23450, under Robolectric's connectivity shadow: see README, "Stand-ins".
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * A camera's access point, as the phone joins it to bind: the phone's Wi-Fi network request (the
 * one the SDK's WifiTools makes) is answered with a network whose DHCP server, the camera, is on
 * loopback; the camera's bind port 23450 there takes the bind text, one line, answers one line
 * and hands the text on (to the cloud, through the test's {@code onBindText}).
 */
public final class CameraAp {
    /**
     * The constructor binds this exact port, so only one CameraAp can listen at a time, and a
     * second one fails with an IOException.
     */
    public static final int PORT = 23450;
    /** Every line the phone sent to the bind port. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    /**
     * Network callbacks already answered, compared by identity, so each request gets exactly one
     * network even if its callback class overrides equals.
     */
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * stop() clears this, which ends the main-looper loop on its next run.
     */
    private volatile boolean on;
    private Consumer<String> onBindText = text -> { };

    public final String ssid;
    public final String bssid;

    public CameraAp(String ssid, String bssid) throws IOException {
        this.ssid = ssid;
        this.bssid = bssid;
        server = new ServerSocket();
        // Reuse-address lets a later test bind the port again while the previous socket is still
        // closing.
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
    }

    public CameraAp onBindText(Consumer<String> onBindText) {
        this.onBindText = onBindText;
        return this;
    }

    public CameraAp start() {
        // The thread is a daemon, so a test that never calls stop() does not keep the JVM alive;
        // it ends when stop() closes the server.
        Thread accept = new Thread(this::serve, "camera-ap");
        accept.setDaemon(true);
        accept.start();
        on = true;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            // Network ids start at 100 and grow by one per answered request, so each request gets
            // a distinct Network.
            private int netId = 100;

            @Override
            public void run() {
                if (!on) {
                    return;
                }
                for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
                    // Only the request for the camera's Wi-Fi: the one WifiTools makes.
                    if (cb.getClass().getName().contains("WifiTools") && answered.add(cb)) {
                        Network network = ShadowNetwork.newInstance(netId++);
                        LinkProperties lp = new LinkProperties();
                        try {
                            lp.setDhcpServerAddress((Inet4Address) InetAddress.getByName("127.0.0.1"));
                        } catch (IOException e) {
                            throw new IllegalStateException(e);
                        }
                        shadowOf(cm).setLinkProperties(network, lp);
                        // The phone's Wi-Fi is now the camera's access point.
                        WifiInfo joined = ShadowWifiInfo.newInstance();
                        shadowOf(joined).setSSID(ssid);
                        shadowOf(joined).setBSSID(bssid);
                        shadowOf(joined).setRssi(-35);
                        shadowOf(joined).setSupplicantState(SupplicantState.COMPLETED);
                        // The connection info is set before onAvailable, so the callback already
                        // sees the access point as the current connection.
                        shadowOf(wifi).setConnectionInfo(joined);
                        cb.onAvailable(network);
                    }
                }
                // The loop polls every 300 ms, so a request the phone makes later is still
                // answered.
                main.postDelayed(this, 300);
            }
        });
        return this;
    }

    private void serve() {
        // The lambda reads the field for each line, so an onBindText set after start() still takes
        // effect.
        serveBindText(server, received, line -> onBindText.accept(line));
    }

    /**
     * The camera's bind port, as the access point and the wired camera both serve it: each
     * connection sends one line of bind text, which is kept, answered with {"code":0} and handed on.
     */
    static void serveBindText(ServerSocket server, List<String> received, Consumer<String> onBindText) {
        // Connections are served one at a time; once the server is closed, accept throws and the
        // loop ends on isClosed.
        while (!server.isClosed()) {
            // The socket is closed after one line, so each bind text needs its own connection.
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                String line = in.readLine();
                if (line == null) {
                    // A connection that closes before sending a line is dropped without an answer.
                    continue;
                }
                received.add(line);
                Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                // The answer is flushed before the text is handed on, so the phone does not wait
                // on the consumer.
                out.write("{\"code\":0}\n");
                out.flush();
                onBindText.accept(line);
            } catch (IOException e) {
                // the phone closed the link, or the camera went down
            }
        }
    }

    public void stop() throws IOException {
        on = false;
        // Closing the socket stops the accept thread and frees the port for another CameraAp.
        server.close();
    }
}
