// Stand-in for a wired camera on the LAN (its mDNS advertisement and its TCP bind port) under Robolectric's NSD shadow: see README, "Stand-ins".
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A camera on the phone's LAN by cable, in bind mode. It advertises "_a4xbind._tcp" with a TXT
 * record "res" holding its userSn, its network flags and the address of its bind port, which is
 * on loopback; the phone sends the bind text to that port, one line, and the camera answers one
 * line and hands the text on (to the cloud, through the test's {@code onBindText}).
 */
public final class WiredCamera {
    public static final String SERVICE_TYPE = "_a4xbind._tcp";

    public final String userSn;
    public final String wiredMac;
    /** Every line the phone sent to the bind port. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private final NsdServiceInfo service = new NsdServiceInfo();
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private volatile boolean advertising;
    private Consumer<String> onBindText = text -> { };

    public WiredCamera(String userSn, String wiredMac) throws IOException {
        this.userSn = userSn;
        this.wiredMac = wiredMac;
        server = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
        service.setServiceName("a4x-" + userSn);
        service.setServiceType(SERVICE_TYPE);
        service.setHost(InetAddress.getLoopbackAddress());
        service.setPort(server.getLocalPort());
        service.setAttribute("res", txt());
    }

    public WiredCamera onBindText(Consumer<String> onBindText) {
        this.onBindText = onBindText;
        return this;
    }

    /** The TXT record: userSn, magic, flags (wireless and cable supported, cable and network up), bind address. */
    private String txt() {
        JSONObject res = new JSONObject(true);
        res.put("sn", userSn);
        res.put("magic", "aaffxx");
        res.put("net", 15);
        res.put("ip", "127.0.0.1");
        res.put("port", String.valueOf(server.getLocalPort()));
        res.put("wiredMac", wiredMac);
        res.put("isReset", 0);
        return res.toJSONString();
    }

    public WiredCamera start() {
        Thread accept = new Thread(this::serve, "wired-camera-" + userSn);
        accept.setDaemon(true);
        accept.start();
        advertising = true;
        NsdManager nsd = RuntimeEnvironment.getApplication().getSystemService(NsdManager.class);
        Handler main = new Handler(Looper.getMainLooper());
        // Answers the phone's mDNS queries every 300 ms: each discovery of the type hears the
        // service once, each resolve of it gets the address and the TXT record.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!advertising) {
                    return;
                }
                // As Android does, a resolve ends after the find that asked for it (here on the next
                // round), and releases its listener, which may then resolve again.
                List<NsdManager.ResolveListener> resolves = shadowOf(nsd).getResolveListeners(service);
                resolves = resolves == null ? List.of() : new ArrayList<>(resolves);
                List<NsdManager.DiscoveryListener> discoveries = shadowOf(nsd).getDiscoveryListeners(SERVICE_TYPE);
                for (NsdManager.DiscoveryListener l : discoveries == null ? List.<NsdManager.DiscoveryListener>of() : discoveries) {
                    if (answered.add(l)) {
                        l.onServiceFound(service);
                    }
                }
                for (NsdManager.ResolveListener l : resolves) {
                    ReflectionHelpers.callInstanceMethod(shadowOf(nsd), "removeResolveListener",
                            ReflectionHelpers.ClassParameter.from(NsdManager.ResolveListener.class, l));
                    l.onServiceResolved(service);
                }
                main.postDelayed(this, 300);
            }
        });
        return this;
    }

    private void serve() {
        CameraAp.serveBindText(server, received, line -> onBindText.accept(line));
    }

    public void stop() throws IOException {
        advertising = false;
        server.close();
    }
}
