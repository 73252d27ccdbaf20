package com.belvovia.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Unit conversion and screen size.
 */
public final class SizeUtils {
    private SizeUtils() {
    }

    /** sp to px, rounded to the nearest pixel. */
    public static int sp2px(float spValue) {
        float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Hands the view to the listener at once: this is the body of the task (TaskRunnable kind 7)
     * that is posted to the view to run after layout.
     */
    public static void notifySize(onGetSizeListener listener, View view) {
        if (listener != null) {
            listener.onGetSize(view);
        }
    }

    public interface onGetSizeListener {
        void onGetSize(View view);
    }
}
