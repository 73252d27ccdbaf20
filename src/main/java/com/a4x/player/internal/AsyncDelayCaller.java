/*
 * Tracks pending requests by id and calls each one's listener once its delay runs out.
 * cacheDelayRequestCall stores an item both in a map keyed by request id, for lookup and
 * cancellation, and in a DelayQueue ordered by expiry time. start() runs a worker thread that
 * blocks on the queue. For each expired item it calls onError if the item was created as
 * must-callback, then drops it from the map, or onComplete otherwise. Map access is guarded by the
 * instance monitor; DelayQueue does its own locking.
 */
package com.a4x.player.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class AsyncDelayCaller {

    private String TAG = "AsyncDelayCaller";

    public Thread delayThread;


    public boolean delayThrdExit = false;
    public Map<String, DelayedItem> channelMsgMap = new HashMap<>(); // key is requesetId
    public DelayQueue<Delayed> channelMsgDelayQueue = new DelayQueue<>();// task delay timer

    public class ErroCode {
        public static final int ERROR_TIMEOUT = -1000;
        /**
         * Error codes are multiples of ERROR_TIMEOUT, so this is -2000 and the next is -3000.
         */
        public static final int ERROR_EXCEPTION = ERROR_TIMEOUT * 2;

        public static final int ERROR_SERVEER_RESPONSE_ERROR = ERROR_TIMEOUT * 3;

    }

    public interface ITaskEventListener {
        void onComplete(DelayedItem task);

        void onError(DelayedItem task);
    }

    /**
     * The delay passed in is in seconds, while timestamp is an absolute wall-clock time in
     * milliseconds; for example, delay 5 at time T gives timestamp T+5000.
     */
    public class DelayedItem implements Delayed {
        public String requestId;
        public String action;  //sub command
        public int delayType = 0;
        public ITaskEventListener listener; // delayQueueTaskEvent
        public long timestamp;

        public DelayedItem(final long delay, boolean bTaskMustCallback, String requestId, String action, ITaskEventListener listener) {
            if (bTaskMustCallback) {
                this.delayType = DELAY_TASK_MUST_CALLBACK;
            }

            this.requestId = requestId;
            this.action = action;
            this.listener = listener;
            this.timestamp = System.currentTimeMillis() + delay * 1000L;
        }

        @Override
        public long getDelay(TimeUnit unit) {
            return this.timestamp - System.currentTimeMillis();
        }

        /**
         * Recomputes the expiry as delay seconds from now, using the same formula as the
         * constructor.
         */
        public void updateDelayTime(long delay) {
            this.timestamp = System.currentTimeMillis() + delay * 1000L;
        }

        @Override
        public int compareTo(Delayed o) {
            if (o instanceof DelayedItem) {
                DelayedItem delayedItem = (DelayedItem) o;
                long diff = this.timestamp - delayedItem.timestamp;
                if (diff > 0) {
                    return 1;
                } else {
                    return -1;
                }
            }
            return -1;
        }
    }

    /**
     * delayType value marking items whose expiry means no response came, so the worker calls
     * onError instead of onComplete.
     */
    public final int DELAY_TASK_MUST_CALLBACK = 1;
    public final int DELAY_TASK_TIMEOUT = 40;


    /**
     * The map keeps only the latest item per requestId; the item is queued at the same time so it
     * starts counting down at once.
     */
    public synchronized void cacheDelayRequestCall(int delaySecond, String requestId, String subAction, boolean bTaskMustCallback, ITaskEventListener listener) {
        DelayedItem delayTask = new DelayedItem(delaySecond, bTaskMustCallback, requestId, subAction, listener);
        channelMsgMap.put(requestId, delayTask);
        channelMsgDelayQueue.add(delayTask);
        Logger.d(TAG, "cacheDelayRequestCall, add delay datachannel command, action=" + subAction + ", requestId=" + requestId);
    }

    /**
     * Takes every mapped item out of the queue so none of them fires; the map entries stay, so
     * getDelayItemByRequestId still finds them.
     */
    public synchronized void clearCommandRemoveableDelayTask() {
        Iterator<Map.Entry<String, DelayedItem>> iterator = channelMsgMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DelayedItem> channelMsgItem = iterator.next();
            DelayedItem delayTask = channelMsgItem.getValue();
            channelMsgDelayQueue.remove(delayTask);
        }
    }

    public synchronized DelayedItem getDelayItemByRequestId(String requestId) {
        if (channelMsgMap.containsKey(requestId)) {
            return channelMsgMap.get(requestId);
        }
        return null;
    }

    /**
     * Cancels in both structures; for an unknown id the map yields null, nothing is removed from
     * the queue, and null is returned.
     */
    public synchronized DelayedItem removeDelayTaskByRequestId(String requestId) {
        DelayedItem delayedItem = channelMsgMap.remove(requestId);
        channelMsgDelayQueue.remove(delayedItem);
        return delayedItem;
    }

    public void start() {
        // Each call clears the exit flag and starts a new worker thread.
        delayThrdExit = false;
        delayThread = new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // The flag is checked only between items, so stop() also interrupts a
                        // thread that is blocked inside take().
                        if (delayThrdExit) {
                            return;
                        }
                        Delayed delayTask = channelMsgDelayQueue.take();// block until a task to execute
                        Logger.d(TAG, "delayQueue.task");
                        if (delayTask instanceof DelayedItem) {
                            if (((DelayedItem) delayTask).listener != null) {
                                // Must-callback items are removed from the map after onError,
                                // under the same monitor as the public methods, so later lookups
                                // miss them; onComplete items stay mapped.
                                if (((DelayedItem) delayTask).delayType == DELAY_TASK_MUST_CALLBACK) {
                                    Logger.w(TAG, "datachannel response timeout, action:" + ((DelayedItem) delayTask).action);
                                    ((DelayedItem) delayTask).listener.onError(((DelayedItem) delayTask));
                                    synchronized (AsyncDelayCaller.this) {
                                        channelMsgMap.remove(((DelayedItem) delayTask).requestId);
                                    }
                                } else {
                                    Logger.w(TAG, "datachannel response onComplete, action:" + ((DelayedItem) delayTask).action);
                                    ((DelayedItem) delayTask).listener.onComplete(((DelayedItem) delayTask));
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        Logger.w(TAG, "delayThread--thow exception, exit");
                        // An interrupt from stop() lands here and ends the worker loop.
                        break;
                    }
                }
            }
        };
        delayThread.start();
    }

    /**
     * Interrupts the thread, so one blocked in take() ends at once; start() runs a new one.
     */
    public void stop() {
        // The flag is set before the interrupt so that a thread that is between iterations also
        // sees it and returns.
        delayThrdExit = true;
        if (delayThread != null) {
            delayThread.interrupt();
        }
    }


}
