/*
 * Test harness that starts the servers on loopback, brings up MainActivity under Robolectric, and
 * lets a test or the script runner speak for Dart. The constructor starts the cloud, attaches
 * recordings storage, starts signalling and the wiki, and hands their addresses to the code that
 * calls them before building the activity. call, callSDK, init, signIn and ok layer Dart's calls
 * on DartSide. callbacks, awaitCallback and await read the events Dart received and run the main
 * looper until the expected one arrives. close stops the servers, so every session must be closed.
 */
package com.melvimex.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.a4x.a4xvideoanalysis.network.BirdRecognizeCore;
import com.ai.addxbase.contentprovider.MyApp;
import com.ai.addxnet.ApiClient;
import com.ai.addxnet.NetSharePreManager;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;

import standin.camera.SignalStandIn;
import standin.cloud.CloudStandIn;
import standin.cloud.CloudState;
import standin.cloud.Recordings;
import standin.wiki.WikiStandIn;

/**
 * The program as the start command runs it: the stand-ins on loopback (the cloud with its
 * recordings storage, the signalling server the cloud's live tickets name, wss on localhost with a
 * certificate in the trust store the JVM reads, the wiki that bird lookups ask), MainActivity under
 * Robolectric with the Flutter stand-in, and Dart played by {@link DartSide} on the channels native
 * code calls. After Dart's initSDK the SDK is pointed at the cloud stand-in through the stored node
 * URL (key_local_base_url), as the network's SdkSession does.
 */
final class StartSession {
    /** Channels on which native code calls Dart. */
    static final String[] DART_CHANNELS = {"com.melvimex.release/flutter", "sdk"};

    final CloudStandIn cloud;
    final Recordings recordings;
    final SignalStandIn signal;
    final WikiStandIn wiki;
    final MainActivity activity;
    final DartSide dart;
    /**
     * Counter that makes each callSDK event id unique within the session.
     */
    private final AtomicInteger eventIds = new AtomicInteger();
    /**
     * Static, so every session after the first in this class loader reuses the binder built once.
     */
    private static IBinder downloadService;

    StartSession() throws Exception {
        cloud = CloudStandIn.start();
        recordings = Recordings.attach(cloud);
        signal = SignalStandIn.start(serverContext());
        // The signalling server's wss URL, on the port it actually opened, is the address the
        // cloud names for live sessions.
        cloud.signalServer = "wss://localhost:" + signal.port();
        wiki = WikiStandIn.start();
        // A static setting; close sets it back to null.
        BirdRecognizeCore.setWikiServer(wiki.url());
        // Android starts the download service that FileDownloader binds (its AAR declares it) once
        // per process; Robolectric starts none on bindService, so it is created once and its binder
        // handed to the binding.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        if (downloadService == null) {
            downloadService = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get().onBind(intent);
        }
        // Requests to bind the download service receive the shared binder.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), downloadService);
        // Android creates the manifest's context provider before the activity; Robolectric on request.
        Robolectric.setupContentProvider(MyApp.ContextProvider.class);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // DartSide works on the engine of the activity just built and listens on DART_CHANNELS.
        dart = new DartSide(activity.getFlutterEngine(), DART_CHANNELS);
    }

    /** Sends the call on its channel as Dart would; after SmartDeviceCore's initSDK, points the SDK at the cloud. */
    DartSide.Reply call(String channel, String method, Object arguments) {
        DartSide.Reply reply = dart.call(channel, method, arguments);
        // Only Dart's callSDK of SmartDeviceCore.initSDK on the sdk channel repoints the SDK, and
        // the URL is written after that call has been delivered.
        if ("sdk".equals(channel) && "callSDK".equals(method) && arguments instanceof Map
                && "SmartDeviceCore".equals(((Map<?, ?>) arguments).get("class"))
                && "initSDK".equals(((Map<?, ?>) arguments).get("method"))) {
            NetSharePreManager prefs = NetSharePreManager.getInstance(activity.getApplicationContext());
            // When the stored URL already equals the cloud's, it is cleared first, so the
            // following setBaseUrl always writes a value different from the one stored before it.
            if (cloud.url().equals(prefs.getBaseUrl())) {
                prefs.setBaseUrl("");
            }
            prefs.setBaseUrl(cloud.url());
            // Lets pending work settle through DartSide.idle before the reply goes back to the
            // caller.
            DartSide.idle();
        }
        return reply;
    }

    /** Dart's callSDK with a fresh event id, which it returns. */
    String callSDK(String className, String method, Object... args) {
        // Event ids read class.method#n: the first call in a session, initSDK, gets
        // SmartDeviceCore.initSDK#1, and its callbacks arrive under that id.
        String eventId = className + "." + method + "#" + eventIds.incrementAndGet();
        call("sdk", "callSDK", DartSide.args("class", className, "method", method,
                "args", Arrays.asList(args), "eventId", eventId));
        return eventId;
    }

    /** Dart's initSDK, with its logger under "log" and its account listener under "account". */
    void init() {
        // loggerDelegate and accountChangeListener register fixed event ids, so their callbacks
        // are found under "log" and "account" instead of a generated id.
        String id = callSDK("SmartDeviceCore", "initSDK", DartSide.args("tenantId", "tenant-a",
                "countryNo", "US", "language", "en", "isDebug", true,
                "loggerDelegate", DartSide.args("eventId", "log"),
                "accountChangeListener", DartSide.args("eventId", "account")));
        // initSDK's onSuccess must carry exactly [0, "sdk init success", null]; anything else
        // fails the test at init.
        assertEquals(Arrays.asList(0, "sdk init success", null), args(awaitCallback(id, "onSuccess")));
    }

    /** Init, then login with the account's third-party token. */
    CloudState.Account signIn(String name, String token) {
        init();
        // The account is added to the cloud after init and before login, so the token is known
        // when login reaches the cloud.
        CloudState.Account account = cloud.state().addAccount(name, token);
        ok("SmartDeviceCore", "login", token);
        return account;
    }

    /** Calls the class's method from Dart, asserts that it answers onSuccess, and returns its arguments. */
    List<Object> ok(String className, String method, Object... args) {
        // Waits for either outcome, so an onError fails at once with its arguments in the message
        // instead of timing out.
        Map<String, Object> answer = awaitCallback(callSDK(className, method, args), "onSuccess", "onError");
        assertEquals(answer.toString(), "onSuccess", answer.get("method"));
        return args(answer);
    }

    /** The arguments {method, eventId, argTypes, args} of every "callback" that reached Dart under eventId. */
    List<Map<String, Object>> callbacks(String eventId) {
        List<Map<String, Object>> found = new ArrayList<>();
        // Each call re-reads every callback Dart has received so far, so repeated calls return
        // more entries as events arrive.
        for (DartSide.Event event : dart.events("callback")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> arguments = (Map<String, Object>) event.arguments;
            if (eventId.equals(arguments.get("eventId"))) {
                found.add(arguments);
            }
        }
        return found;
    }

    /** Waits for the first callback under eventId whose method is one of methods, and returns it. */
    Map<String, Object> awaitCallback(String eventId, String... methods) {
        List<String> wanted = Arrays.asList(methods);
        // One-element array so the lambda can hand back the match; await returns only once it is
        // set, and otherwise fails after 30 s.
        Map<String, Object>[] found = new Map[1];
        await(() -> {
            for (Map<String, Object> callback : callbacks(eventId)) {
                // A callback under the id with another method is passed over, so when only
                // onSuccess is wanted an onError leads to the timeout.
                if (wanted.contains(callback.get("method"))) {
                    found[0] = callback;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The callback's args list. */
    @SuppressWarnings("unchecked")
    static List<Object> args(Map<String, Object> callback) {
        return (List<Object>) callback.get("args");
    }

    /**
     * ApiClient sends the logout broadcast at most once in 3 s; a test that expects one clears the
     * time of the last, which an earlier test may have set.
     */
    void allowLogoutBroadcast() throws ReflectiveOperationException {
        java.lang.reflect.Field last = ApiClient.class.getDeclaredField("mLastLogoutBroadcastTime");
        last.setAccessible(true);
        // The field belongs to ApiClient's singleton and is set through reflection; 0 puts the
        // last broadcast long in the past.
        last.setLong(ApiClient.getInstance(), 0L);
    }

    /** Lets the main looper run (its clock moving with real time) until the condition holds. */
    void await(BooleanSupplier condition) {
        long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (true) {
            // idle runs only what is already due without moving the clock, so the condition is
            // checked before time advances.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // After 30 s of real time the test fails, reporting how many callbacks Dart saw and
            // the requests the cloud received.
            assertTrue("timed out waiting; Dart saw " + dart.events("callback").size() + " callbacks, the cloud "
                    + cloud.received, System.nanoTime() < deadline);
            // Then the looper clock and real time each move 20 ms, so delayed main-thread work and
            // background threads both progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** The signalling stand-in's certificate, the one every test of this JVM shares. */
    private static SSLContext serverContext() throws Exception {
        return standin.camera.SignalCertificate.serverContext();
    }

    void close() {
        // The static wiki server is reset before the wiki stops, so a later session starts from
        // null.
        BirdRecognizeCore.setWikiServer(null);
        wiki.stop();
        signal.stop();
        recordings.stop();
        cloud.stop();
    }
}
