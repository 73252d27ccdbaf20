/*
 * Runs one of three jobs picked by kind, with target, argument and flag as that job's inputs. Kind
 * 0 passes an M3u8 response to M3u8DownloadTask. Kind 1 runs every task queued on target, then
 * argument as the final task. Any other kind records a preference flag, adjusts the context's
 * notification delegate and then calls d(null) on argument.
 */
package com.a4x.a4xlibrary.download;

import S4.C4_2;

import Z4.l;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.util.Log;

import g9.e_2;

import java.util.ArrayDeque;

import m1.u0_2;

import w2.n_2;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;
    public final Object argument;

    public DispatchRunnable(int kind, Object target, Object argument, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                M3u8DownloadTask.handleM3u8Response((M3u8DownloadTask) target, flag, (String) argument);
                return;
            case 1: {
                e_2 queueOwner = (e_2) target;
                u0_2 finalTask = (u0_2) argument;
                try {
                    // A true flag with b set ends the job before any queued task or finalTask
                    // runs.
                    synchronized (queueOwner.f) {
                        if (queueOwner.b && flag) {
                            return;
                        }
                    }
                    // Drain queued tasks, then run the final one
                    while (true) {
                        u0_2 next;
                        // Only the poll holds the lock and each task runs outside it, so tasks
                        // added to g in the meantime still run before finalTask.
                        synchronized (queueOwner.f) {
                            next = (u0_2) ((ArrayDeque) queueOwner.g).poll();
                        }
                        if (next == null) {
                            finalTask.run();
                            return;
                        }
                        next.run();
                    }
                } catch (Exception e) {
                    queueOwner.d(e);
                }
                return;
            }
            default: {
                final Context context = (Context) target;
                final l completion = (l) argument;
                try {
                    // Outside an incoming binder call, getCallingUid returns this process's own
                    // uid, so this branch is skipped only for a call from another uid.
                    if (Binder.getCallingUid() == context.getApplicationInfo().uid) {
                        SharedPreferences.Editor edit = C4_2.a(context).edit();
                        edit.putBoolean("proxy_notification_initialized", true);
                        edit.apply();
                        final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                        if (flag) {
                            n_2.k(notificationManager);
                        } else if ("com.google.android.gms".equals(notificationManager.getNotificationDelegate())) {
                            n_2.o(notificationManager);
                        }
                        return;
                    }
                    Log.e("FirebaseMessaging", "error configuring notification delegate for package " + context.getPackageName());
                    return;
                } finally {
                    completion.d(null);
                }
            }
        }
    }
}
