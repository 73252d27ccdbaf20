/*
 * Runs one of many small deferred actions chosen by kind, each casting its two untyped operands,
 * target and argument, to the types that case expects. Callers build an instance and hand it to an
 * executor, a handler or a thread, and nothing happens until run. Cases tie into other code: case
 * 1 creates input surfaces that SurfaceReleaseConsumer later tears down, and case 28 starts a
 * thread running a new instance of kind 29. Any kind without its own case, 29 included, falls to
 * the default wake-lock release. No state is kept beyond the three final fields.
 */
package app.tasks3;

import app.activity.LifecycleActivity;
import app.activity.ObserverOwner;
import app.audio.AudioHolder;
import app.camera.feature.FrameListener;
import app.events.EventEmitter;
import app.executors.Completer;
import app.executors.PriorityRunnable;
import app.frames.FrameBinding;
import app.frames.FrameCallback;
import app.frames.FrameDispatch;
import app.frames.FrameNode;
import app.frames.FrameRequest;
import app.frames.FrameSink;
import app.futures.BaseCompleter;
import app.gl.GlHelper;
import app.inject.Reference;
import app.keys.Key;
import app.lifecycle.ObserverBinding;
import app.net.HandlerHolder;
import app.net.NativeMethod;
import app.net.NetworkMonitor;
import app.net.NotifyTask;
import app.net.TelephonyCallbackAdapter;
import app.providers.ListHolder;
import app.providers.Provider;
import app.receivers.NetworkReceiver;
import app.render.ExecutorHandle;
import app.sets.SetSource;
import app.state.StateHolder;
import app.tasks.ProviderTask;
import app.tasks2.Transform;
import app.texture.TextureConfig;
import app.texture.TextureConsumer;
import app.texture.TextureHolder;
import app.util.Acceptor;
import app.wake.WakeLockManager;
import com.a4x.ble.BleFoundManager;
import com.a4x.player.internal.signaling.XLinkSignalConnection;
import com.belvovia.common.utils.NetStateChangeHelper;
import com.belvovia.common.utils.SizeUtils;
import com.ai.addxbase.CallBack;
import com.ai.addxbase.bluetooth.APSocketManager;
import com.ai.addxbase.bluetooth.ApConnectCore;
import com.ai.addxbase.bluetooth.request.BaseRequestData;
import com.ai.addxbase.trace.other.SwitchCallback;
import com.ai.addxbind.devicebind.MinVersionSubscriber;
import com.ai.addxbind.devicebind.bluetooth.BleWifiManager;
import com.ai.addxbind.devicebind.bluetooth.TcpClient;
import com.antonkarpenko.ffmpegkit.FFmpegKitFlutterMethodResultHandler;
import com.google.protobuf.Y2;

import io.flutter.plugin.common.MethodChannel;

import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Size;
import android.view.Surface;
import android.view.View;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskRunnable implements Runnable {
    /**
     * Values 0 to 28 have their own cases; any other value, including 29, runs the default
     * wake-lock release.
     */
    public final int kind;
    /**
     * Target and argument are untyped, so a mismatched pair only throws ClassCastException when
     * run, not when constructed.
     */
    public final Object target;
    public final Object argument;

    public TaskRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Fixes kind 2 and stores the reference as target and the context as argument, the reverse of
     * this constructor's parameter order.
     */
    public TaskRunnable(HostContext hostContext, AtomicReference atomicReference) {
        this.kind = 2;
        this.target = atomicReference;
        this.argument = hostContext;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Acquires an output surface from the context on the holder's executor, with a
            // ProviderTask of kind 2 as callback. It registers that surface with the render config
            // and maps it per context in outputSurfaces. Case 17 does the same for a
            // TextureHolder, using kind 3.
            case 0: {
                RenderHolder holder = (RenderHolder) this.target;
                HostContext context = (HostContext) this.argument;
                ExecutorHandle handle = holder.executor;
                ProviderTask task = new ProviderTask(2, holder, context);
                Surface surface = context.acquireSurface(handle, task);
                holder.config.registerSurface(surface);
                holder.outputSurfaces.put(context, surface);
                return;
            }
            case 1: {
                RenderHolder holder = (RenderHolder) this.target;
                FrameRequest frameRequest = (FrameRequest) this.argument;
                // The count is raised before any work and lowered again by SurfaceReleaseConsumer,
                // so the holder's maybeRelease counts this surface as live until it is released.
                holder.inputSurfaceCount++;
                RenderConfig renderConfig = holder.config;
                // Both checks run before the SurfaceTexture binds to the config's textureId;
                // either can throw and stop the case after the count was raised.
                GlHelper.checkInitialized(renderConfig.initialized, true);
                GlHelper.checkGlThread(renderConfig.glThread);
                SurfaceTexture surfaceTexture = new SurfaceTexture(renderConfig.textureId);
                Size size = frameRequest.size;
                // Buffers follow the requested frame size; a 1280 by 720 request gives 1280 by 720
                // buffers.
                surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                Surface surface = new Surface(surfaceTexture);
                ExecutorHandle handle = holder.executor;
                FrameListener task = new FrameListener(13, holder, frameRequest);
                FrameCallback frameCallback;
                Object lock = frameRequest.lock;
                // Setting the listener and executor and reading the callback happen in one locked
                // block, so they count as one step for any other holder of the request lock.
                synchronized (lock) {
                    frameRequest.listener = task;
                    frameRequest.listenerExecutor = handle;
                    frameCallback = frameRequest.callback;
                }
                // A callback already present is dispatched at once through the holder's executor;
                // if there is none, nothing is sent now.
                if (frameCallback != null) {
                    handle.execute(new FrameDispatch(task, frameCallback, 0));
                }
                // The request receives the surface together with a consumer that later clears the
                // listener, releases the texture and surface, and lowers the count.
                frameRequest.provideSurface(surface, holder.executor, new SurfaceReleaseConsumer(holder, frameRequest, surfaceTexture, surface));
                // Frame-available events go to the holder on its GL handler, and are registered
                // only after the surface has been handed over.
                surfaceTexture.setOnFrameAvailableListener(holder, holder.glHandler);
                return;
            }
            // Wraps the context in a FrameBinding and gives it to whatever Acceptor the reference
            // holds at run time, not at construction. The getClass call is a null check: a null
            // context throws before accept.
            case 2: {
                HostContext hostContext = (HostContext) this.argument;
                hostContext.getClass();
                ((Acceptor) ((AtomicReference) this.target).get()).accept(new FrameBinding(hostContext));
                return;
            }
            case 3: {
                io.flutter.plugin.common.a_2 reply = (io.flutter.plugin.common.a_2) this.target;
                Object obj = this.argument;
                try {
                    // An IllegalStateException from the reply is swallowed, so a reply that
                    // refuses the value leaves this task finished with no error.
                    reply.success(obj);
                } catch (IllegalStateException unused) {
                }
                return;
            }
            // Cases 4 to 15 only forward to a static helper; note that cases 12 and 13 pass the
            // payload as target and the TcpClient as argument.
            case 4:
                BleFoundManager.stopScan((BleFoundManager) this.target, (ScanCallback) this.argument);
                return;
            case 5:
                XLinkSignalConnection.handleClientStartFailed((XLinkSignalConnection) this.target, (String) this.argument);
                return;
            case 6:
                NetStateChangeHelper.NetStateReceiver.runOnReceive((NetStateChangeHelper.NetStateReceiver) this.target, (Context) this.argument);
                return;
            case 7:
                SizeUtils.notifySize((SizeUtils.onGetSizeListener) this.target, (View) this.argument);
                return;
            case 8:
                APSocketManager.notifyRequestTimeOut((APSocketManager) this.target, (BaseRequestData) this.argument);
                return;
            case 9:
                ApConnectCore.handleConnectTimeout((ApConnectCore) this.target, (String) this.argument);
                return;
            case 10: {
                Exception exception = (Exception) this.argument;
                MinVersionSubscriber.notifyFailure((CallBack) this.target, exception);
                return;
            }
            case 11: {
                BleWifiManager bleWifiManager = (BleWifiManager) this.argument;
                BleWifiManager.notifyStateChange((BleWifiManager.OnStateChangeListener) this.target, bleWifiManager);
                return;
            }
            case 12:
                TcpClient.sendBytes((byte[]) this.target, (TcpClient) this.argument);
                return;
            case 13:
                TcpClient.sendText((String) this.target, (TcpClient) this.argument);
                return;
            case 14:
                FFmpegKitFlutterMethodResultHandler.d((EventEmitter) this.target, this.argument);
                return;
            case 15:
                FFmpegKitFlutterMethodResultHandler.c((MethodChannel.Result) this.target, this.argument);
                return;
            case 16: {
                // Works like case 1 for a TextureHolder: the count is raised first, and a
                // TextureConsumer handles the release.
                TextureHolder holder = (TextureHolder) this.target;
                holder.inputSurfaceCount++;
                FrameRequest frameRequest = (FrameRequest) this.argument;
                TextureConfig texConfig = holder.config;
                GlHelper.checkInitialized(texConfig.initialized, true);
                GlHelper.checkGlThread(texConfig.glThread);
                boolean isFront = frameRequest.front;
                // The request's front flag picks the GL texture; front uses frontTextureId, and
                // anything else uses backTextureId.
                int glTexId = isFront ? texConfig.frontTextureId : texConfig.backTextureId;
                SurfaceTexture surfaceTexture = new SurfaceTexture(glTexId);
                Size size = frameRequest.size;
                surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                Surface surface = new Surface(surfaceTexture);
                TextureConsumer consumer = new TextureConsumer(holder, surfaceTexture, surface);
                frameRequest.provideSurface(surface, holder.executor, consumer);
                // Both textures are stored on the holder, but only the back texture gets a
                // frame-available listener; the front one is kept with none.
                if (isFront) {
                    holder.frontTexture = surfaceTexture;
                    return;
                } else {
                    holder.backTexture = surfaceTexture;
                    surfaceTexture.setOnFrameAvailableListener(holder, holder.glHandler);
                    return;
                }
            }
            case 17: {
                TextureHolder holder = (TextureHolder) this.target;
                HostContext context = (HostContext) this.argument;
                ExecutorHandle handle = holder.executor;
                ProviderTask task = new ProviderTask(3, holder, context);
                Surface surface = context.acquireSurface(handle, task);
                holder.config.registerSurface(surface);
                holder.outputSurfaces.put(context, surface);
                return;
            }
            case 18:
                ((LifecycleActivity) this.target).getLifecycle().addObserver(new ObserverBinding(1, (ObserverOwner) this.argument, (LifecycleActivity) this.target));
                return;
            case 19: {
                AudioManager audioManager = (AudioManager) ((Context) this.target).getSystemService("audio");
                // The manager is stored in a static field before the signal, so the signal comes
                // only after the field is set.
                AudioHolder.audioManager = audioManager;
                NativeMethod nativeMethod = (NativeMethod) this.argument;
                nativeMethod.signal();
                return;
            }
            case 20: {
                Provider provider = (Provider) this.target;
                Reference reference = (Reference) this.argument;
                // A second provide throws, because delegate no longer equals UNSET once the first
                // call has set it below.
                if (provider.delegate != Provider.UNSET) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                SwitchCallback handler;
                // Taking and clearing the handler and setting the delegate happen together under
                // the provider lock. The later getClass call throws if no handler was stored.
                synchronized (provider) {
                    handler = provider.handler;
                    provider.handler = null;
                    provider.delegate = reference;
                }
                handler.getClass();
                return;
            }
            case 21: {
                ListHolder holder = (ListHolder) this.target;
                Reference reference = (Reference) this.argument;
                // Under the holder lock the choice is atomic: while values is null the reference
                // is queued unresolved in pending, and otherwise get() resolves it right away and
                // its result is added.
                synchronized (holder) {
                    if (holder.values == null) {
                        holder.pending.add(reference);
                    } else {
                        holder.values.add(reference.get());
                    }
                }
                return;
            }
            case 22: {
                PriorityRunnable priorityRunnable = (PriorityRunnable) this.target;
                // The priority and the optional StrictMode policy are applied to the current
                // thread before the wrapped runnable runs, and they are not restored afterwards.
                android.os.Process.setThreadPriority(priorityRunnable.priority);
                StrictMode.ThreadPolicy threadPolicy = priorityRunnable.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                ((Runnable) this.argument).run();
                return;
            }
            case 23: {
                Callable callable = (Callable) this.target;
                Key key = (Key) this.argument;
                BaseCompleter completer = (Completer) key.completer;
                // The callable's result completes the completer; any Exception goes to fail
                // instead. Errors are not caught and propagate to the caller of run.
                try {
                    completer.complete(callable.call());
                    return;
                } catch (Exception exception) {
                    completer.fail(exception);
                    return;
                }
            }
            case 24: {
                // A null source leaves the set empty; the getClass call on the node's sink throws
                // if that sink is null.
                Set set = new HashSet();
                SetSource setSource = (SetSource) this.target;
                if (setSource != null) {
                    set.addAll(setSource.items);
                }
                ((FrameSink) ((FrameNode) this.argument).sink).getClass();
                return;
            }
            case 25: {
                StateHolder stateHolder = (StateHolder) this.target;
                // The transformed state is stored before the notification is built, so the
                // NotifyTask carries the new value.
                Object apply = ((Transform) this.argument).apply(stateHolder.state);
                stateHolder.state = apply;
                NotifyTask notifyTask = new NotifyTask(stateHolder, apply, 1);
                HandlerHolder handlerHolder = (HandlerHolder) stateHolder.handlerHolder;
                // The notification is posted only while the handler's looper thread is alive;
                // otherwise the state still changes but no one is notified.
                if (handlerHolder.handler.getLooper().getThread().isAlive()) {
                    handlerHolder.post(notifyTask);
                    return;
                }
                return;
            }
            case 26: {
                NetworkMonitor networkMonitor = (NetworkMonitor) this.target;
                networkMonitor.getClass();
                // Registers a NetworkReceiver of kind 1, bound to the monitor, for
                // connectivity-change broadcasts on the given context.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                NetworkReceiver networkReceiver = new NetworkReceiver(networkMonitor, 1);
                ((Context) this.argument).registerReceiver(networkReceiver, intentFilter);
                return;
            }
            // Computes a network type code from the active connection and reports it to the
            // monitor that owns the receiver.
            case 27: {
                NetworkReceiver networkReceiver2 = (NetworkReceiver) this.target;
                NetworkMonitor networkMonitor2 = (NetworkMonitor) networkReceiver2.owner;
                networkMonitor2.getClass();
                Context context2 = (Context) this.argument;
                ConnectivityManager connectivityManager = (ConnectivityManager) context2.getSystemService("connectivity");
                int networkType = 0;
                // Maps the active connection to a network type code; stays 0 when it cannot be read.
                detect:
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo;
                    try {
                        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    } catch (SecurityException e) {
                        break detect;
                    }
                    // Having no active network, or one that is not connected, gives 1.
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                        networkType = 1;
                        break detect;
                    }
                    // ConnectivityManager types 0, 4 and 5 fall through to the subtype check. Type
                    // 1 gives 2, type 6 gives 5, type 9 gives 7, and any other type gives 8.
                    switch (activeNetworkInfo.getType()) {
                        case 0:
                        case 4:
                        case 5:
                            break;
                        case 1:
                            networkType = 2;
                            break detect;
                        case 6:
                            networkType = 5;
                            break detect;
                        case 9:
                            networkType = 7;
                            break detect;
                        default:
                            networkType = 8;
                            break detect;
                    }
                    // The subtype refines mobile connections. Subtypes 1 and 2 give 3; 3 to 12,
                    // 14, 15 and 17 give 4; 13 gives 5; and 18 gives 2. Unlisted values, such as
                    // 16 or 19, give 6.
                    switch (activeNetworkInfo.getSubtype()) {
                        case 1:
                        case 2:
                            networkType = 3;
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 14:
                        case 15:
                        case 17:
                            networkType = 4;
                            break;
                        case 13:
                            networkType = 5;
                            break;
                        case 18:
                            networkType = 2;
                            break;
                        case 20:
                            // Below API 29, subtype 20 leaves the code at 0.
                            if (Build.VERSION.SDK_INT >= 29) {
                                networkType = 9;
                            }
                            break;
                        default:
                            networkType = 6;
                            break;
                    }
                }
                // On API 31 and up, a code of 5 is not reported here. A TelephonyCallbackAdapter
                // is registered on the monitor's executor and at once unregistered. Only a
                // RuntimeException from that path reports 5 directly.
                if (Build.VERSION.SDK_INT >= 31 && networkType == 5) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) context2.getSystemService("phone");
                        // This is a null check inside the try: a null manager throws
                        // NullPointerException, which is caught, so 5 is reported.
                        telephonyManager.getClass();
                        TelephonyCallbackAdapter telephonyCallbackAdapter = new TelephonyCallbackAdapter(networkMonitor2);
                        telephonyManager.registerTelephonyCallback((Executor) networkMonitor2.executor, telephonyCallbackAdapter);
                        telephonyManager.unregisterTelephonyCallback(telephonyCallbackAdapter);
                    } catch (RuntimeException e) {
                        networkMonitor2.updateNetworkType(5);
                    }
                } else {
                    networkMonitor2.updateNetworkType(networkType);
                }
                return;
            }
            case 28: {
                // The manager is read from the holder's field f; the getClass call throws if it is
                // null.
                WakeLockManager wakeLockManager = (WakeLockManager) ((Y2) this.target).f;
                wakeLockManager.getClass();
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.argument;
                // A true flag starts a named thread that runs a kind 29 instance, which reaches
                // the default case; a false flag does nothing.
                if (atomicBoolean.get()) {
                    TaskRunnable task = new TaskRunnable(29, wakeLockManager, atomicBoolean);
                    new Thread(task, "ExoPlayer:WakeLockManager").start();
                    return;
                }
                return;
            }
            default: {
                WakeLockManager wakeLockManager = (WakeLockManager) this.target;
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.argument;
                // The flag is read under the manager lock, so the lock is released only if the
                // flag is still true at that moment; a null lock is skipped.
                synchronized (wakeLockManager) {
                    if (atomicBoolean.get()) {
                        PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) wakeLockManager.wakeLock;
                        if (wakeLock != null) {
                            wakeLock.release();
                        }
                    }
                }
                return;
            }
        }
    }
}
