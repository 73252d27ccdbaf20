/*
 * Serves as a window-insets callback that moves a view's content below the status bar through its
 * top padding while keeping the other three paddings.
 */
package com.belvovia.common.utils;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

/**
 * Status bar insets for views drawn edge to edge.
 */
public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    /**
     * Sets the view's top padding to the status bar height and hands the insets on unchanged.
     */
    public static WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        // The top padding is replaced, not added to, so repeated inset passes do not add up.
        view.setPadding(view.getPaddingLeft(), bars.top, view.getPaddingRight(), view.getPaddingBottom());
        // Returning the insets unconsumed lets child views still see them.
        return insets;
    }
}
