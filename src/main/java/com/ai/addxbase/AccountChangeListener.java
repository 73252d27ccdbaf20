/*
 * Callbacks for language changes, account errors, login and account binding.
 */
package com.ai.addxbase;

public interface AccountChangeListener {
    void onLanguageChanged(String language);
    void onAccountInfoError(int code);
    void onLoginSuccess(int userId);
    void onBindSuccess(String userEmail);
}
