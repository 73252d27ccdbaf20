/*
 * Computes overall batch progress from per-task byte counts and keeps two counters that
 * controllers compare with their task count: tasks that returned and tasks that finished. A
 * concurrent map and atomic counters let download callbacks on different threads update this
 * state, and processPercent is volatile so readers see the latest value. Call reset between
 * batches, or the previous batch's fractions stay in the sum.
 */
package com.a4x.a4xlibrary.download;

import com.belvovia.common.utils.LogUtils;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadPercentCal {


    private ConcurrentHashMap<String, Float> mPercentMap;
    private static final String TAG = "DownloadPercentCal";
    private AtomicInteger mTsRetCount;
    private AtomicInteger mTsFinishedCount;

    public DownloadPercentCal() {
        mPercentMap = new ConcurrentHashMap<>();
        mTsRetCount = new AtomicInteger();
        mTsFinishedCount = new AtomicInteger();
    }

    private volatile int processPercent = 0;


    public void calPercentAllTotal(int totalCount, String id, long soFarBytes, long totalBytes) {
        // Float division, so a totalBytes of 0 yields NaN or Infinity rather than an exception.
        Float aFloat = Float.valueOf(soFarBytes / (totalBytes * 1.0f));
        mPercentMap.put(id, aFloat);
        Collection<Float> values = mPercentMap.values();
        Float fl = 0f;
        for (Float value : values) {
            fl = value + fl;
        }
        // Sums each task's fraction and scales it to the batch: tasks at 0.5 and 1.0 with
        // totalCount 4 give 150 / 4 = 37.5, truncated to 37.
        processPercent = (int) ((fl * 100) / totalCount);
        LogUtils.d(TAG, "floatvalue=====" + fl + "===mTsFinishedCount:" + mTsFinishedCount
                + "==mTotalTsCount:" + totalCount);
    }

    public int getProcessPercent() {
        return processPercent;
    }

    public int getTsFinishedCount() {
        return mTsFinishedCount.get();
    }

    public int getTsRetCount() {
        return mTsRetCount.get();
    }

    public void incrementTsFinishedCount() {
        mTsFinishedCount.incrementAndGet();
    }

    public void incrementTsRetCount() {
        mTsRetCount.incrementAndGet();
    }

    public void reset() {
        mPercentMap.clear();
        mTsRetCount.getAndSet(0);
        mTsFinishedCount.getAndSet(0);
        processPercent = 0;
    }

    public void singleTaskCompleted(String id) {
        mPercentMap.put(id, Float.valueOf(1f));
    }


}
