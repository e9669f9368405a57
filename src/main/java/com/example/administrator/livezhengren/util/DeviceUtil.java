package com.example.administrator.livezhengren.util;

import android.content.res.Resources;

/**
 * Device facts the player screens need.
 */
public class DeviceUtil {

    /** True when the device shows an on-screen navigation bar. */
    public static boolean hasNavigationBar() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }
}
