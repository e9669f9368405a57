package com.ralvalor.mingui.util.qmui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard.
 */
public class QMUIKeyboardHelper {

    private QMUIKeyboardHelper() {
    }

    /** Hides the soft keyboard shown for view's window; true if it was shown. */
    public static boolean hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
