/*
 * Handles window-insets dispatch by passing the view and insets to StatusBarUtil.applyInsets and
 * returning its result.
 */
package com.belvovia.common.utils;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class StatusBarInsetsListener implements OnApplyWindowInsetsListener {
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return StatusBarUtil.applyInsets(view, insets);
    }
}
