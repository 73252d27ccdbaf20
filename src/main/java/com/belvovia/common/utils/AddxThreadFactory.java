/*
 * Supplies threads to executors by handing each request to AddxThreadPools.newTransferThread.
 */
package com.belvovia.common.utils;

import java.util.concurrent.ThreadFactory;

public final class AddxThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        return AddxThreadPools.newTransferThread(r);
    }
}
