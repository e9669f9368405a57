/*
 * Formats a Date with a given pattern, using yyyy-MM-dd when the pattern is null or empty. It
 * returns an empty string for a null date or an illegal pattern.
 */
package com.example.administrator.livezhengren.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 **/
public class DateUtils {

    public final static String formatDate(Date date, String format) {
        if (date == null) {
            return "";
        }
        String formatStr = "yyyy-MM-dd";
        if (!TextUtils.isEmpty(format)) {
            formatStr = format;
        }
        try {
            // A fresh SimpleDateFormat per call avoids sharing one instance across threads. An
            // illegal pattern throws IllegalArgumentException here, which the catch turns into "".
            SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
            return dateFormat.format(date);
        } catch (Exception ex) {
            return "";
        }
    }
}
