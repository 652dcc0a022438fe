/*
 * Holds one static helper that turns the server's time stamps in seconds into text.
 */
package com.example.dadashare1.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers shared by the screens.
 */
public class Utils {
    /**
     * Formats a time stamp in seconds, as the server sends it, with the given pattern.
     */
    public static String getDate2String(long time, String pattern) {
        // Seconds become the milliseconds Date expects, so 90 becomes 90000; a new formatter is
        // made per call.
        return new SimpleDateFormat(pattern).format(new Date(time * 1000));
    }
}
