/*
 * Sets up the SDK for one test. The constructor registers the context provider and starts
 * CloudStandIn. init builds the config with a logger and an account listener that record into this
 * session's lists. signedIn then points the SDK at the server, adds the account and logs in. await
 * drives the Robolectric main looper until a condition holds, so callbacks posted there can run.
 * Result captures any SDK callback's outcome. Callers must call close to stop the server.
 */
package com.ai.addxbase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ai.addxbase.contentprovider.MyApp;
import com.ai.addxbase.init.InitConfigBuilder;
import com.ai.addxnet.ApiClient;
import com.ai.addxnet.NetSharePreManager;
import com.belvovia.common.LoggerDelegate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudStandIn;

/**
 * A test's SDK against the cloud stand-in: starts the stand-in, runs initSDK as SDKPlugin does,
 * and points the SDK at the stand-in through the stored node URL (key_local_base_url).
 */
public final class SdkSession {
    /**
     * The server this session's SDK talks to; it is started in the constructor and stopped by
     * close.
     */
    public final CloudStandIn cloud;
    /**
     * The Robolectric application, which is also handed to the SDK as its context.
     */
    public final Context context = RuntimeEnvironment.getApplication();
    /** Every line the SDK logged through the logger delegate, as "level tag message". */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /** The codes onAccountInfoError received. */
    public final List<Integer> accountErrors = new CopyOnWriteArrayList<>();
    /**
     * The user ids onLoginSuccess received, in arrival order.
     */
    public final List<Integer> logins = new CopyOnWriteArrayList<>();

    private SdkSession() throws IOException {
        // Android creates the manifest's context provider before the app runs; Robolectric on request.
        Robolectric.setupContentProvider(MyApp.ContextProvider.class);
        cloud = CloudStandIn.start();
    }

    /** Starts the stand-in and runs initSDK with the given tenant; returns the session and its result. */
    public static SdkSession init(String tenantId, Result<Object> result) throws IOException {
        SdkSession s = new SdkSession();
        InitConfigBuilder builder = new InitConfigBuilder()
                .setContext(s.context)
                .setCountryNo("US")
                .setLanguage("en")
                .setIsDebug(true)
                .setLoggerDelegate(s.logger())
                .setAccountChangeListener(s.listener());
        // A null tenant leaves the builder's tenant unset, so a test can run initSDK without one.
        if (tenantId != null) {
            builder.setTenantId(tenantId);
        }
        // Completion arrives through result, so callers wait on result.done before relying on the
        // SDK.
        SmartDeviceCore.getInstance().initSDK(builder.build(), result);
        return s;
    }

    /** Started and pointed at the stand-in, with a signed-in account for the token. */
    public static SdkSession signedIn(String account, String token) throws IOException {
        Result<Object> init = new Result<>();
        SdkSession s = init("tenant-test", init);
        // Init must have completed before the node URL is stored and the account is added.
        s.await(init::done);
        s.pointAtCloud();
        // The account is registered on the server before login, so that the token is known there.
        s.cloud.state().addAccount(account, token);
        Result<Object> login = new Result<>();
        SmartDeviceCore.getInstance().login(token, login);
        s.await(login::done);
        // On failure the message carries Result.toString, that is success or error, the code and
        // the message.
        assertTrue("login: " + login, login.ok());
        return s;
    }

    /** Stores the stand-in's URL as the node URL and waits until the SDK follows it. */
    public void pointAtCloud() {
        // The SDK takes its base URL from this stored node URL. The wait below confirms that
        // ApiClient has picked it up, instead of assuming the change is immediate.
        NetSharePreManager.getInstance(context).setBaseUrl(cloud.url());
        await(() -> cloud.url().equals(ApiClient.getInstance().getmBaseUrl()));
    }

    /**
     * ApiClient sends the logout broadcast at most once in 3 s; a test that expects one clears the
     * time of the last, which an earlier test may have set.
     */
    public static void allowLogoutBroadcast() throws ReflectiveOperationException {
        // Reflection is used because the field is not public. The name must match ApiClient's
        // field exactly, or getDeclaredField throws.
        java.lang.reflect.Field last = ApiClient.class.getDeclaredField("mLastLogoutBroadcastTime");
        last.setAccessible(true);
        // Zero makes the last broadcast look long past, so the next logout broadcast is not held
        // back by the 3 s limit.
        last.setLong(ApiClient.getInstance(), 0L);
    }

    /** Lets the main looper run (its clock moving with real time) until the condition holds. */
    public void await(BooleanSupplier condition) {
        // The 30 s limit is measured on the real clock, not the looper clock.
        long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (true) {
            // Runs everything already due on the main looper before checking, so a callback posted
            // there can complete the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once the deadline has passed and the condition is still false.
            assertTrue("timed out waiting", System.nanoTime() < deadline);
            // Moves the looper clock by 20 ms and runs what came due, then sleeps 20 ms so other
            // threads, such as network calls and the server, make progress. Together the two steps
            // keep the looper clock roughly in step with real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption ends the wait as a test failure rather than being ignored.
                throw new AssertionError(e);
            }
        }
    }

    public void close() {
        // Only the server is stopped here; SDK singletons such as ApiClient keep their state into
        // later tests.
        cloud.stop();
    }

    /**
     * Each level prefixes its line with one letter, so a test can search log for a level and tag,
     * for example lines starting with "E ".
     */
    private LoggerDelegate logger() {
        return new LoggerDelegate() {
            @Override
            public void verbose(String tag, String message) {
                log.add("V " + tag + " " + message);
            }

            @Override
            public void debug(String tag, String message) {
                log.add("D " + tag + " " + message);
            }

            @Override
            public void error(String tag, String message) {
                log.add("E " + tag + " " + message);
            }

            @Override
            public void info(String tag, String message) {
                log.add("I " + tag + " " + message);
            }

            @Override
            public void warning(String tag, String message) {
                log.add("W " + tag + " " + message);
            }
        };
    }

    /**
     * Only account errors and logins are recorded; language and bind callbacks do nothing.
     */
    private AccountChangeListener listener() {
        return new AccountChangeListener() {
            @Override
            public void onLanguageChanged(String language) {
            }

            @Override
            public void onAccountInfoError(int code) {
                accountErrors.add(code);
            }

            @Override
            public void onLoginSuccess(int userId) {
                logins.add(userId);
            }

            @Override
            public void onBindSuccess(String userEmail) {
            }
        };
    }

    /** Records the outcome of an SDK callback. */
    public static class Result<T> extends OTACallback<T> {
        /**
         * code stays null until a callback arrives, which is what done tests. The fields are
         * volatile because await reads them in a loop while the SDK sets them.
         */
        public volatile Integer code;
        public volatile String msg;
        public volatile T data;
        public volatile boolean success;
        /**
         * The progress values from onProcess, in arrival order.
         */
        public final List<Integer> progress = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(int code, String msg, T data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
            this.success = true;
        }

        @Override
        public void onError(int code, String msg) {
            this.code = code;
            // success stays false here, so ok is false whatever the code is.
            this.msg = msg;
        }

        @Override
        public void onProcess(int process) {
            progress.add(process);
        }

        public boolean done() {
            // True after either onSuccess or onError, since both set code; onProcess alone does
            // not count.
            return code != null;
        }

        public boolean ok() {
            // Needs both the success callback and code 0, so an onSuccess with a nonzero code is
            // not ok.
            return success && code == 0;
        }

        @Override
        public String toString() {
            return (success ? "success " : "error ") + code + " " + msg;
        }
    }
}
