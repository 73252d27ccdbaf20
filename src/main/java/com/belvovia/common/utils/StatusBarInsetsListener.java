package com.belvovia.common.utils;

import I0.B0_2;
import I0.u_2;

import android.view.View;

/**
 * All inset handling is done by StatusBarUtil.applyInsets, whose result is returned unchanged.
 */
public final class StatusBarInsetsListener implements u_2 {
    @Override
    public final B0_2 u(View view, B0_2 insets) {
        return StatusBarUtil.applyInsets(view, insets);
    }
}
