package com.example.administrator.livezhengren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Makes the plain dialogs of this package: no title bar, the given content, centred at 80% of the
 * screen width or along the bottom edge at full width.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static Dialog create(Context context, View content, boolean bottom) {
        Dialog dialog = new Dialog(context);
        setup(dialog, content, bottom);
        return dialog;
    }

    public static void setup(Dialog dialog, View content, boolean bottom) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        int screenWidth = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = bottom ? ViewGroup.LayoutParams.MATCH_PARENT : screenWidth * 4 / 5;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = bottom ? Gravity.BOTTOM : Gravity.CENTER;
        window.setAttributes(params);
    }
}
