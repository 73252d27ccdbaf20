/*
 * Runs named one-shot and periodic tasks on one shared daemon scheduler, obtained through the
 * lazily created singleton. A map from name to future records the pending tasks. Scheduling a name
 * first cancels any earlier task under it, so each name has at most one live entry. A one-shot
 * task removes its own entry after running. Periodic tasks keep their entry until cancel or
 * shutdown. Every map access happens under mScheduledLock.
 */
package com.a4x.player.internal;

import app.util.CommonUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TimerManager {
    private static final String TAG = "TimerManager";

    private static TimerManager mInstance = null;
    private ScheduledExecutorService mDelayExecutor;
    /**
     * Keyed by task name and kept in insertion order. An absent name is treated as both cancelled
     * and done by haveCanceled and haveDone.
     */
    private Map<String, ScheduledFuture<?>> mTimerFutureMap = new LinkedHashMap<>();
    private final Object mScheduledLock = new Object();

    public interface ExistCallback {
        void onExist(boolean exist);
    }

    private TimerManager() {
        // The scheduled pool keeps eight core threads. The threads are daemons, so pending timers
        // do not keep the process alive.
        mDelayExecutor = Executors.newScheduledThreadPool(8, new ThreadFactory() {
            private int idx = 0;

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "A4x-TimerManager" + "-" + idx++);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static TimerManager instance() {
        if (mInstance == null) {
            synchronized (TimerManager.class) {
                if (mInstance == null) {
                    mInstance = new TimerManager();
                }
            }
        }
        return mInstance;
    }

    // Runs a one-shot task and drops its entry from the map once it has finished, unless the name
    // was scheduled again meanwhile.
    private void runAndRemove(Runnable runnable, String name, ScheduledFuture<?>[] self) {
        try {
            runnable.run();
        } finally {
            synchronized (mScheduledLock) {
                // The identity check stops a finished run from removing a newer future that was
                // scheduled under the same name while it ran.
                if (mTimerFutureMap.get(name) == self[0]) {
                    mTimerFutureMap.remove(name);
                    Logger.d(TAG, "Auto cleanup timer: " + name);
                }
            }
        }
    }

    public void cancel(String name) {
        CommonUtils.logDebugConcat("cancel name:", name, TAG);
        synchronized (mScheduledLock) {
            if (mTimerFutureMap.containsKey(name)) {
                ScheduledFuture<?> f = mTimerFutureMap.get(name);
                // Passing true interrupts the task if it is already running. The entry is removed
                // either way.
                f.cancel(true);
                mTimerFutureMap.remove(name);
            }
        }
    }


    public void checkIfExist(String name, ExistCallback callback) {
        // The callback is invoked while the lock is held, so it must not block on another thread
        // that needs this manager.
        if (callback == null) return;
        synchronized (mScheduledLock) {
            if (mTimerFutureMap.containsKey(name)) {
                callback.onExist(true);
            } else {
                callback.onExist(false);
            }
        }
    }

    public boolean haveCanceled(String name) {
        synchronized (mScheduledLock) {
            ScheduledFuture<?> f = mTimerFutureMap.get(name);
            return f == null || f.isCancelled();
        }
    }

    public boolean haveDone(String name) {
        synchronized (mScheduledLock) {
            ScheduledFuture<?> f = mTimerFutureMap.get(name);
            return f == null || f.isDone();
        }
    }

    public int schedule(String name, Runnable runnable, int time, TimeUnit unit) {
        Logger.d(TAG, "schedule name:" + name + ", delay:" + time + ", unit:" + unit);
        cancel(name);
        synchronized (mScheduledLock) {
            // The one-element array lets the task see its own future, which exists only after
            // schedule returns. The lock is held until the map entry is stored, and runAndRemove's
            // cleanup takes the same lock, so even a zero-delay task compares against an assigned
            // self[0].
            ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
            Runnable task = () -> runAndRemove(runnable, name, self);
            ScheduledFuture<?> f = mDelayExecutor.schedule(task, time, unit);
            self[0] = f;
            if (f != null) {
                mTimerFutureMap.put(name, f);
                Logger.d(TAG, "schedule SUCC name:" + name + ", delay:" + time + " " + unit);
                return 0;
            }
            Logger.e(TAG, "schedule failed, name:" + name);
            return -1;
        }
    }


    public int scheduleAtFixedRate(String name, Runnable runnable, int initDelay, int delay, TimeUnit unit) {
        Logger.d(TAG, "scheduleAtFixedRate name:" + name + ", initialDelay:" + initDelay +
                ", period:" + delay + ", unit:" + unit);
        cancel(name);
        synchronized (mScheduledLock) {
            // The raw runnable is scheduled without the runAndRemove wrapper, so the entry stays
            // in the map until cancel or shutdown, even if the task throws and the schedule stops.
            ScheduledFuture<?> f = mDelayExecutor.scheduleAtFixedRate(runnable, initDelay, delay, unit);
            if (f != null) {
                mTimerFutureMap.put(name, f);
                return 0;
            }
            Logger.e(TAG, "scheduleAtFixedRate failed, name:" + name);
            return -1;
        }
    }


    /**
     * After shutdownNow the executor accepts no new tasks, so later schedule calls on this
     * singleton fail.
     */
    public void shutdown() {
        synchronized (mScheduledLock) {
            if (mDelayExecutor != null && !mDelayExecutor.isTerminated()) {
                mDelayExecutor.shutdownNow();
            }
            mTimerFutureMap.clear();
        }
    }

}
