package com.example.administrator.livezhengren.view.countdown;

import java.util.Locale;

/** Formats a number of seconds as a clock. */
public class CountdownFormatter {

    /** "mm:ss", or "HH:mm:ss" from one hour on: 75 gives "01:15", 3725 gives "01:02:05". */
    public static String format(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        if (seconds >= 3600) {
            return formatTime(seconds);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Always "HH:mm:ss": 75 gives "00:01:15". */
    public static String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
