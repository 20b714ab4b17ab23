/*
 * Shows toasts on the context given at construction: the info and success methods use the short
 * duration, the two error methods the long one.
 */
package com.talneren.redflixtv.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages to the user.
 */
public class ToastHelper {

    private final Context context;

    public ToastHelper(Context context) {
        this.context = context;
    }

    public void showToast(String message) {
        // Toast needs a thread with a looper, usually the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showInfo(String message) {
        showToast(message);
    }

    public void showSuccessToast(String message) {
        showToast(message);
    }

    public void showError(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showErrorToast(String message) {
        showError(message);
    }
}
