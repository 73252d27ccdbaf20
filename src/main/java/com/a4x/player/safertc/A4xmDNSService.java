/*
 * Finds devices on the local network through Android's NsdManager by browsing the DNS-SD type
 * "_http._tcp" and keeping only services whose name starts with "a4x-local". start() checks that
 * the network is WiFi, starts browsing and then waits, blocking or on a new thread, until the time
 * limit runs out or every expected serial number is found. Found services are resolved one at a
 * time, with the rest held in a queue, and each resolved service becomes a DiscoveryDevice in
 * mDiscoveryResultList. The waiting side and the NSD callbacks meet through mLock and mCondition,
 * and the observer gets a copy of the list when the wait ends. A run must be ended with stop()
 * before start() will accept a new one.
 */
package com.a4x.player.safertc;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.a4x.player.A4xCommonEntity;
import com.a4x.player.internal.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A4xMdnsService是一个mdns服务工具类<br>
 * <br>
 * 它的使用流程如下：<br>
 * 1、调用start(...)方法进行设备发现服务；<br>
 * 2、实现DiscoveryResultObserver处理发现结果；<br>
 * 3、调用stop()方法停止发现服务；<br>
 */

public class A4xmDNSService
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 常量定义
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private final static String TAG = "A4xMdnsService";

    private final static String SERVICE_NAME    = "a4x-local";
    private final static String SERVICE_TYPE    = "_http._tcp";

    public final static String kMDNSLocal = "local";
    public final static String kMDNSCloud = "cloud";

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 变量定义
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private NsdManager mNsdManager;
    private NsdManager.DiscoveryListener mDiscoveryListener;
    private NsdManager.ResolveListener mResolveListener;
    private NsdManager.RegistrationListener mRegisterListener;

    /**
     * True while a resolve request is pending, so a newly found service goes to mServiceInfoQueue
     * instead of starting a second resolve on the same shared mResolveListener.
     */
    private boolean                   mResolveListenerBusy  = false;
    private ConcurrentLinkedQueue<NsdServiceInfo> mServiceInfoQueue = new ConcurrentLinkedQueue<>();
    /**
     * Cleared at the start of each run and by stop(), so the observer's copy is the only result
     * that outlives the run.
     */
    public List<A4xCommonEntity.DiscoveryDevice> mDiscoveryResultList = Collections.synchronizedList(new LinkedList<A4xCommonEntity.DiscoveryDevice>());
    /**
     * Maps each expected serial number to whether it has been resolved. Duplicate serials in the
     * input collapse to one key. When the map is empty, mFindExpectedDevice is never set and the
     * wait runs for the full time limit.
     */
    private Map<String, Boolean> mExpectedDeviceMap = new HashMap<>();    // 期望匹配的设备sn列表
    /**
     * volatile because NSD callback threads write it and the waiting thread reads it.
     */
    private volatile boolean mFindExpectedDevice;                         // 是否已找到所有期望设备

    final Lock                       mLock      = new ReentrantLock();
    final Condition                  mCondition = mLock.newCondition();
    /**
     * Replaced by start(), which converts its seconds argument to milliseconds.
     */
    private int                      mMaxWaitDiscoverMilliSec = 500;      // 设备发现最大持续时间，单位ms
    /**
     * Set by start() only after the WiFi check passes, and cleared only by stop(). Late discovery
     * callbacks are ignored while it is false.
     */
    private boolean                  mIsDiscovering = false;

    /**
     * onError is used for a rejected or skipped start, and onResult receives the devices collected
     * when the wait ends.
     */
    public A4xCommonEntity.DiscoveryResultObserver mDiscoveryResultObserver;

    /**
     * Builds the discovery callbacks, then the resolve listener, then starts browsing. The resolve
     * listener must exist before the first onServiceFound can call resolveService.
     */
    private void initDiscoverListener()
    {
        mDiscoveryListener = new NsdManager.DiscoveryListener()
        {
            private NsdServiceInfo mNsdServiceInfo = null;

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode)
            {
                Logger.d(TAG, "DiscoveryListener onStartDiscoveryFailed");
                // Wakes the waiter early so it reports what it has, usually an empty list, instead
                // of waiting the whole limit.
                notifyDiscoveryResult();
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode)
            {
                Logger.d(TAG, "DiscoveryListener onStopDiscoveryFailed");
                notifyDiscoveryResult();
            }

            @Override
            public void onDiscoveryStarted(String serviceType)
            {
                Logger.d(TAG, "DiscoveryListener onDiscoveryStarted");
            }

            @Override
            public void onDiscoveryStopped(String serviceType)
            {
                Logger.d(TAG, "DiscoveryListener onDiscoveryStopped");
                // Fires after stop() ends browsing and wakes any thread still waiting.
                notifyDiscoveryResult();
            }

            @Override
            public void onServiceFound(NsdServiceInfo info)
            {
                Logger.d(TAG, "DiscoveryListener onServiceFound, serviceInfo:" + info);

                // Once every expected device is found, further services are not resolved.
                if (mFindExpectedDevice) {
                    Logger.w(TAG, "onServiceFound have found device");
                    return;
                }
                if(!mIsDiscovering) {
                    Logger.w(TAG, "onServiceFound have stop");
                    return;
                }
                /**
                 1. 服务名和服务类型匹配才处理
                 2. mResolveListenerBusy=false,则直接处理，否则加入到队列中
                 */
                if(info.getServiceName().startsWith(SERVICE_NAME) && info.getServiceType().startsWith(SERVICE_TYPE)) {
                    // Example: if services X and Y are found while X is resolving, Y is queued and
                    // resolved from X's onServiceResolved callback.
                    if(mResolveListenerBusy == false) {
                        resolveService(info);
                    } else {
                        Logger.d(TAG, "mResolveListenerBusy=true, add to queue");
                        mServiceInfoQueue.add(info);
                    }
                }
                else {
                    Logger.d(TAG, "not our Service name:" + info.getServiceName());
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo info)
            {
                // Only logged. A device already added to the result list stays there.
                Logger.d(TAG, "DiscoveryListener onServiceLost, serviceInfo:" + info);
            }
        };

        initResolveListener();
        if(mNsdManager != null) {
            mNsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mDiscoveryListener);
        }
    }

    /**
     * Builds a registration listener whose callbacks only log. It always returns 0.
     */
    private int initRegisterListener()
    {
        mRegisterListener = new NsdManager.RegistrationListener()
        {
            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode)
            {
                Logger.d(TAG, "RegistrationListener Registration Failed");
            }

            @Override
            public void onServiceRegistered(NsdServiceInfo serviceInfo)
            {
                Logger.d(TAG, "RegistrationListener Service Registered");
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode)
            {
                Logger.d(TAG, "RegistrationListener Unregistration Failed");
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo serviceInfo)
            {
                Logger.d(TAG, "RegistrationListener Service Unregistered");
            }
        };

        return 0;
    }

    /**
     * Always returns 0. Successful resolves and failed ones both advance the queue, so one bad
     * service does not stall the services behind it.
     */
    private int initResolveListener()
    {
        mResolveListener = new NsdManager.ResolveListener()
        {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode)
            {
                Logger.d(TAG, "ResolveListener onResolveFailed, errorCode:" + errorCode + ", info:" + serviceInfo.toString());
                // resolveNextInQueue either starts the next resolve, which keeps the busy flag
                // set, or clears the flag when the queue is empty.
                resolveNextInQueue();
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo)
            {
                Logger.d(TAG, "ResolveListener onServiceResolved:" + serviceInfo.toString().substring(0,80));
                // A resolve that finishes after all expected devices are found is dropped without
                // being added to the list.
                if (mFindExpectedDevice) {
                    Logger.d(TAG, "have found expected device");
                    return;
                }

                A4xCommonEntity.DiscoveryDevice device = new A4xCommonEntity.DiscoveryDevice();
                device.serviceName = serviceInfo.getServiceName();
                device.serviceType = serviceInfo.getServiceType();
                device.ipv4 = serviceInfo.getHost().getHostAddress();
                device.port = serviceInfo.getPort();

                // TXT record attributes. Only "user-sn", "sn" and "version" are read, decoded with
                // the platform default charset. A key that is absent leaves its field unset.
                Map<String, byte[]> map = serviceInfo.getAttributes();

                Iterator<String> keys = map.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.equals("user-sn")) {
                        device.usrSN = new String(map.get(key));
                    }
                    if (key.equals("sn")) {
                        device.deviceSN = new String(map.get(key));
                        Logger.d(TAG, "onServiceResolved sn:" + device.deviceSN);
                    }
                    if (key.equals("version")) {
                        device.version = new String(map.get(key));
                    }
                }

                // Every matching resolved service is added, whether or not its serial number was
                // expected.
                mDiscoveryResultList.add(device);
                Logger.d(TAG, "onServiceResolved find resolved device, sn:" + device.deviceSN);

                String sn = device.deviceSN;
                // Only serials already in the map are marked found. An unexpected serial never
                // adds a key, but it still causes the all-found check below.
                if (sn != null && sn.length() > 0 && !mExpectedDeviceMap.isEmpty()) {
                    Boolean bFounded = mExpectedDeviceMap.get(sn);
                    if (bFounded != null && bFounded == false) {
                        mExpectedDeviceMap.put(sn,true);
                    }
                    // 检查是否所有期望的设备都已找到
                    boolean bFindAll = true;
                    // Example: expected {A, B}. After A resolves the map is {A:true, B:false}, so
                    // the loop stops at B. After B resolves, every value is true.
                    for (Boolean value : mExpectedDeviceMap.values()) {
                        if(!Boolean.TRUE.equals(value)){
                            bFindAll = false;
                            break;
                        }
                    }
                    if (bFindAll && !mExpectedDeviceMap.isEmpty()) {
                        // The flag is set and signalAll runs under the lock, so a waiter that has
                        // just seen the flag as false cannot miss the signal.
                        mLock.lock();
                        try {
                            mFindExpectedDevice = true;
                            mCondition.signalAll();
                        } finally {
                            mLock.unlock();
                        }
                    }
                }

                mResolveListenerBusy = false;
                // The busy flag is cleared first, then the next queued service, if any, is
                // resolved.
                resolveNextInQueue();   // 得到一项就处理等待队列中一个，依次处理
            }
        };
        return 0;
    }

    /**
     * Wakes the waiter without setting mFindExpectedDevice. Condition.signalAll requires the lock
     * to be held.
     */
    private void notifyDiscoveryResult()
    {
        mLock.lock();
        try
        {
            mCondition.signalAll();
        }
        finally
        {
            mLock.unlock();
        }
    }

    private void resolveNextInQueue()
    {
        NsdServiceInfo serviceInfo = mServiceInfoQueue.poll();
        if(serviceInfo != null) {
            Logger.d(TAG, "resolveNextInQueue info:" + serviceInfo.toString());
            resolveService(serviceInfo);
        } else {
            Logger.d(TAG, "resolveNextInQueue info is null");
            mResolveListenerBusy = false;
        }
    }

    /**
     * Does nothing once stop() has cleared mNsdManager. The busy flag is set before the request so
     * that concurrent finds are queued. If NsdManager rejects the request, the queue moves on.
     */
    private void resolveService(NsdServiceInfo serviceInfo)
    {
        if(serviceInfo != null && mNsdManager != null) {
            mResolveListenerBusy = true;
            try {
                mNsdManager.resolveService(serviceInfo, mResolveListener);
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
                resolveNextInQueue();
            }
        }
    }

    /**
     * In blocking mode this returns only after the wait and the observer call. In non-blocking
     * mode start() returns at once, and the observer is called on the new thread.
     */
    private void waitDiscoveryResult(boolean isBlock)
    {
        if (isBlock) {
            mLock.lock();
            try
            {
                // If every expected device was found before the lock was taken, waiting is
                // skipped, because the signal has already been sent.
                if (!mFindExpectedDevice) {
                    // Returns when the time limit passes or when a found-all, stopped or failed
                    // callback signals. Browsing is not stopped here, so mIsDiscovering stays true
                    // until the caller runs stop().
                    mCondition.await(mMaxWaitDiscoverMilliSec, TimeUnit.MILLISECONDS);
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            finally
            {
                mLock.unlock();
                // The observer is called from finally, so it gets the list even when the wait is
                // interrupted. It receives a copy of mDiscoveryResultList, not the live list.
                if (mDiscoveryResultObserver != null) {
                    mDiscoveryResultObserver.onResult(new ArrayList<A4xCommonEntity.DiscoveryDevice>(mDiscoveryResultList));
                }
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    waitDiscoveryResult(true);
                }
            }).start();
        }
    }

    /**
     * <h2>开始设备发现服务</h2>
     * @param snList    要期望匹配的设备sn列表
     * @param maxTimeSec  最大允许的设备发现操作时间，单位s
     * @param isBlock    是否阻塞
     */
    public void start(ArrayList<String> snList, double maxTimeSec, boolean isBlock, Context context)
    {
        Logger.d(TAG, "start enter, snList:" + snList + ", waitSecs:" + maxTimeSec);

        // A second start() before stop() is rejected through onError(0, ...), and no result is
        // delivered for this call.
        if(mIsDiscovering){
            Logger.e(TAG, "mDNS is discovering now");
            if(mDiscoveryResultObserver != null){
                mDiscoveryResultObserver.onError(0,"mDNS is discovering now");
            }
            return;
        }

        // Clears state left by the previous run, because the callbacks and the waiter read these
        // fields.
        mFindExpectedDevice = false;
        mResolveListenerBusy = false;
        if (mDiscoveryResultList != null) {
            mDiscoveryResultList.clear();
        }
        if (mServiceInfoQueue != null) {
            mServiceInfoQueue.clear();
        }

        // Example: maxTimeSec 2.5 gives 2500 ms. The cast truncates, so 0.0004 gives 0, and await
        // then returns at once.
        mMaxWaitDiscoverMilliSec = (int) (maxTimeSec * 1000);

        //初始化待发现的设备信息列表
        mExpectedDeviceMap.clear();
        // snList must be non-null, because the loop dereferences it.
        for (String sn : snList) {
            mExpectedDeviceMap.put(sn,false);
        }

        try {
            // Any network type other than WiFi ends the call through onError with no discovery. If
            // the check throws SecurityException, discovery goes ahead anyway.
            NetDetectUtil.NetEnum type = NetDetectUtil.getInstance().getNetType(context);
            Logger.d(TAG, "getNetType type:" + type);
            if (!(type == NetDetectUtil.NetEnum.TYPE_WIFI)) {
                mIsDiscovering = false;
                if (mDiscoveryResultObserver != null) {
                    mDiscoveryResultObserver.onError(0, "not need to discovery");
                }
                return;
            }
        } catch (SecurityException e) {
            Logger.e(TAG, "NetDetectUtil getNetType failed, e:" + e);
        }
        // Set before browsing starts, so onServiceFound accepts results from the very first
        // callback.
        mIsDiscovering = true;
        mNsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        initDiscoverListener();

        waitDiscoveryResult(isBlock);
    }

    /**
     * Resets the run, stops browsing and drops the manager, so queued or late resolves become
     * no-ops. mIsDiscovering is cleared even if a step throws, which allows the next start().
     */
    public void stop()
    {
       Logger.d(TAG, "stop enter");
        try {
            mFindExpectedDevice = false;
            mResolveListenerBusy = false;
            if (mDiscoveryResultList != null) {
                mDiscoveryResultList.clear();
            }
            if (mServiceInfoQueue != null) {
                mServiceInfoQueue.clear();
            }
            if (mNsdManager != null && mDiscoveryListener != null) {
                // The platform answers with onDiscoveryStopped or onStopDiscoveryFailed, and both
                // wake a thread that is still waiting.
                mNsdManager.stopServiceDiscovery(mDiscoveryListener);
            }
            // Clearing the listener makes a second stop() skip stopServiceDiscovery.
            mDiscoveryListener = null;
            mNsdManager = null;
        }
        catch (Exception e) {
           e.printStackTrace();
        }
        mIsDiscovering = false;
    }

}
