/*
 * Wraps permission checks and receiver registration so that callers pass the same arguments on
 * every API level.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;

/**
 * Permission checks and receiver registration across API levels.
 */
public final class PermissionCompat {
    private PermissionCompat() {
    }

    public static int checkPermission(Context context, String permission) {
        // Checks against this process's own pid and uid, returning
        // PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /** Registers with the flags on API 33+, where they are required; without them before. */
    public static void registerReceiverSafely(Context context, BroadcastReceiver receiver, IntentFilter filter,
                                              String broadcastPermission, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The null scheduler makes onReceive run on the main thread; on the older branch,
            // flags are dropped.
            context.registerReceiver(receiver, filter, broadcastPermission, null, flags);
        } else {
            context.registerReceiver(receiver, filter, broadcastPermission, null);
        }
    }
}
