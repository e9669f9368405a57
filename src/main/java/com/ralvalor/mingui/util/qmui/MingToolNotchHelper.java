package com.ralvalor.mingui.util.qmui;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Display cutout ("notch") detection.
 */
public class MingToolNotchHelper {

    private MingToolNotchHelper() {
    }

    /** True when the window reports a display cutout (Android 9+); false before the window is attached. */
    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
