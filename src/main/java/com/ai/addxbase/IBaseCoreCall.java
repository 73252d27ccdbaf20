/*
 * Callbacks for refreshing the UI after a language change and for setting up logging.
 */
package com.ai.addxbase;

import android.content.Context;

public interface IBaseCoreCall {
    void onLanguageChangeUpdateUI();
    void initLogSDK(Context context);
}
