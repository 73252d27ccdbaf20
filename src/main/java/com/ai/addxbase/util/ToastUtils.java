/*
 * Shows a short toast from any thread with the app instance as context. On the main thread it
 * shows at once; on any other thread the same Runnable is posted to AppUtils.handler.
 */
package com.ai.addxbase.util;

import android.os.Looper;
import android.widget.Toast;

import com.ai.addxbase.contentprovider.MyApp;

/** Short toasts from any thread. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        Runnable show = () -> Toast.makeText(MyApp.getInstance(), text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            AppUtils.handler.post(show);
        }
    }
}
