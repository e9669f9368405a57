/*
 * Server time texts in the yyyy-MM-dd HH:mm:ss pattern are parsed with the China locale. They are
 * then either turned into a relative label or re-formatted, and both fall back to the original
 * text when parsing fails.
 */
package com.ralvalor.mingui.util.code;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Time texts.
 */
public class MingToolTimeUtil {

    /** Pattern of the server's time texts. */
    private static final String defaultPattern = "yyyy-MM-dd HH:mm:ss";
    /**
     * Date-only pattern, usable as the target pattern of string2FormatString.
     */
    public static final String defaulYMD = "yyyy-MM-dd";

    private MingToolTimeUtil() {
    }

    /** "刚刚", "n秒前", "n分钟前", "今天HH:mm", "昨天HH:mm", else the date. Unreadable text is returned as it is. */
    public static String getFriendlyTimeSpanByNow(String time) {
        try {
            return getFriendlyTimeSpanByNow(new SimpleDateFormat(defaultPattern, Locale.CHINA).parse(time).getTime());
        } catch (ParseException e) {
            return time;
        }
    }

    public static String getFriendlyTimeSpanByNow(long millis) {
        long now = System.currentTimeMillis();
        long span = now - millis;
        // A time in the future shows its date as yyyy-MM-dd.
        if (span < 0) return String.format(Locale.CHINA, "%tF", millis);
        if (span < 1000) return "刚刚";
        if (span < 60 * 1000) return String.format(Locale.CHINA, "%d秒前", span / 1000);
        // The limits are checked in order: under 1 s, under 1 min, under 1 h. A span of 150 000 ms
        // gives 2分钟前 by integer division.
        if (span < 60 * 60 * 1000) return String.format(Locale.CHINA, "%d分钟前", span / 60 / 1000);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Midnight at the start of today, in the device's time zone.
        long todayStart = cal.getTimeInMillis();
        if (millis >= todayStart) return String.format(Locale.CHINA, "今天%tR", millis);
        // Yesterday means the 24 hours before today's midnight; %tR prints HH:mm.
        if (millis >= todayStart - 24 * 60 * 60 * 1000) return String.format(Locale.CHINA, "昨天%tR", millis);
        return String.format(Locale.CHINA, "%tF", millis);
    }

    /** Seconds as "mm:ss". */
    public static String second2mm_ss(int second) {
        // 125 gives 02:05. Minutes have no upper limit, so 3725 gives 62:05.
        return String.format(Locale.CHINA, "%02d:%02d", second / 60, second % 60);
    }

    /** Re-formats a server time text with pattern; unreadable text is returned as it is. */
    public static String string2FormatString(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA)
                    .format(new SimpleDateFormat(defaultPattern, Locale.CHINA).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
