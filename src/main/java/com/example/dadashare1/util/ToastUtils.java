/*
 * Shows a short toast on the main thread, directly when the caller is already on it and otherwise
 * by posting the same call to the main looper.
 */
package com.example.dadashare1.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast from any thread: off the main thread it is posted to the main looper.
 */
public class ToastUtils {
    public static void showSafeToast(final Context context, final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            // A new Handler on the main looper each time; the toast then appears only after this
            // method has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
