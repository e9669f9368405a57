package com.example.administrator.livezhengren.util;

import android.os.Build;

/**
 * Answers whether runtime permission checks apply. Before Android 6.0 every permission in the
 * manifest is granted at install, so callers skip the per-permission query; from 6.0 on they ask.
 */
public class PermissionHelper {

    private static boolean grantedAtInstall() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static boolean isGranted() {
        return grantedAtInstall();
    }

    public static boolean isGrantedByDefault() {
        return grantedAtInstall();
    }

    public static boolean isCameraGranted() {
        return grantedAtInstall();
    }

    public static boolean hasPermissionOverride() {
        return grantedAtInstall();
    }

    public static boolean isPermissionNotRequired() {
        return grantedAtInstall();
    }

    public static boolean isStoragePermissionNotRequired() {
        return grantedAtInstall();
    }

    public static boolean skipPermissionCheck() {
        return grantedAtInstall();
    }
}
