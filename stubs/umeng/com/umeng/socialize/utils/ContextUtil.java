// Plain stand-in for the Umeng push/share SDK: the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.umeng.socialize.utils;

import android.content.Context;

/** The application context the SDK was given (by UMConfigure.init or UMShareAPI.get). */
public class ContextUtil {
    private static Context context;

    public static void setContext(Context c) {
        context = c.getApplicationContext();
    }

    public static String getPackageName() {
        return context == null ? null : context.getPackageName();
    }
}
