/*
 * Builds WebRTC PeerConnectionFactory instances for the player from a process-wide singleton that
 * owns one EglBase. Every factory's video encoder uses that shared EGL context, and getEglContext
 * exposes the same context to renderers. Each createFactory call runs the global
 * PeerConnectionFactory initialization again, injecting the file logger from openRTCLog when
 * WebRTC debugging is on. For that logging to apply, openRTCLog must be called first.
 */
package com.a4x.player.internal;

import com.a4x.player.A4xServiceContext;

import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.audio.AudioDeviceModule;

public class PeerConnectionFactoryProxy
{
    private static final String TAG = "PeerConnectionFactoryProxy";
    private static PeerConnectionFactoryProxy mFactoryProxy;

    /**
     * Created once in the constructor; because the proxy is a singleton, all factories and renders
     * share this EGL context.
     */
    private EglBase mEgl;
    private Logger.RtcLogFile mRtcLog;

    private PeerConnectionFactoryProxy()
    {
        mEgl = EglBase.create();
    }

    private PeerConnectionFactory createPeerConnectionFactory(EglBase.Context eglContext,
                                                              VideoDecoderFactory decoderFactory, AudioDeviceModule audioDeviceModule)
    {
        Logger.d(TAG, "createPeerConnectionFactory, eglContext=" + eglContext);
        PeerConnectionFactory.InitializationOptions.Builder initBuilder =
                PeerConnectionFactory.InitializationOptions.builder(A4xServiceContext.instance().getContext());

        // The logger is injected only when WebRTC debugging is enabled and openRTCLog has already
        // created the log file.
        if (CommonEntry.debugWebrtc() && mRtcLog != null) {
            Logger.e(TAG, "createPeerConnectionFactory, rtcLog:" + Integer.toHexString(mRtcLog.hashCode()));
            initBuilder.setInjectableLogger(mRtcLog, Logging.Severity.LS_VERBOSE);
        }
        PeerConnectionFactory.InitializationOptions options = initBuilder.createInitializationOptions();
        PeerConnectionFactory.initialize(options);

        final PeerConnectionFactory.Options connectionFactoryOptions = new PeerConnectionFactory.Options();

        // Hardware encoder factory on the shared EGL context, with the Intel VP8 encoder and H.264
        // High profile both enabled.
        DefaultVideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(eglContext, true, true);
        PeerConnectionFactory.Builder factoryBuilder = PeerConnectionFactory.builder();

        PeerConnectionFactory peerConnectionFactory = factoryBuilder
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .setOptions(connectionFactoryOptions)
                .setAudioDeviceModule(audioDeviceModule)
                .createPeerConnectionFactory();
        return peerConnectionFactory;
    }

    public static synchronized PeerConnectionFactoryProxy instance()
    {
        if (mFactoryProxy == null) {
            mFactoryProxy = new PeerConnectionFactoryProxy();
        }
        return mFactoryProxy;
    }

    public void closeRTCLog()
    {
        if (mRtcLog != null) {
            mRtcLog.close();
        }
    }

    public PeerConnectionFactory createFactory(VideoDecoderFactory decoderFactory,
                                               AudioDeviceModule audioDeviceModule)
    {
        // Locks the same class monitor as the static synchronized instance(), so factory creation
        // and singleton setup never overlap.
        synchronized (PeerConnectionFactoryProxy.class) {
            PeerConnectionFactory peerConnectionFactory = createPeerConnectionFactory(mEgl.getEglBaseContext(), decoderFactory, audioDeviceModule);
            return peerConnectionFactory;
        }
    }

    public EglBase.Context getEglContext()
    {
        return mEgl.getEglBaseContext();
    }

    public void openRTCLog(String sn)
    {
        // The serial number is appended to the log directory as is, with no separator added.
        String fileName = Logger.getLogFileDir() + sn;
        Logger.d(TAG, "openRTCLog, fileName=" + sn);
        mRtcLog = new Logger.RtcLogFile();
        mRtcLog.open(fileName);
    }
}
