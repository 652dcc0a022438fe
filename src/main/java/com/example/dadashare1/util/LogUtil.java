/*
 * Logs at error level only when the caller passes show as true.
 */
package com.example.dadashare1.util;

import android.util.Log;

/**
 * Error log that can be switched off per call.
 */
public class LogUtil {
    public static void e(String tag, String msg, boolean show) {
        if (show) {
            Log.e(tag, msg);
        }
    }
}
