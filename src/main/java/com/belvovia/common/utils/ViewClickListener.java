/*
 * Forwards each click on the view it is attached to to StringUtils.onViewClicked.
 */
package com.belvovia.common.utils;

import android.view.View;

public final class ViewClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        StringUtils.onViewClicked(view);
    }
}
