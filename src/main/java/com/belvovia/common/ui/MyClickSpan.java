package com.belvovia.common.ui;

import android.text.style.ClickableSpan;

/**
 * A ClickableSpan whose colour and typeface the subclass sets in updateDrawState.
 */
public abstract class MyClickSpan extends ClickableSpan {
}
