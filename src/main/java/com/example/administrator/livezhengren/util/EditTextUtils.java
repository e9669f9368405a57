/*
 * Two EditText helpers: one moves the cursor after the last character, the other tells whether the
 * laid-out text is taller than the visible area and can still scroll.
 */
package com.example.administrator.livezhengren.util;

import android.text.Selection;
import android.text.Spannable;
import android.widget.EditText;

public class EditTextUtils {
    /**
     * 设置光标到输入框最后
     */
    public static void moveCursorToEnd(EditText editText) {
        if (editText == null) {
            return;
        }
        try {
            CharSequence text = editText.getText();
            // Selection works only on Spannable text. Empty or non-Spannable text leaves the
            // cursor where it is, and any exception is swallowed.
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                if (spanText.length() == 0) {
                    return;
                }
                Selection.setSelection(spanText, text.length());
            }
        } catch (Exception ex) {

        }
    }
    /**
     * 输入框内容是否可以垂直滚动
     */
    public static boolean canScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        // Range is the text layout height minus the inner height between the compound paddings.
        // For example, text 500 px tall in a 300 px box with 20 px padding at top and bottom gives
        // 500 - 260 = 240. This needs a finished layout, because getLayout() is null before one.
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        }
        // True when the view is scrolled down at all or is not yet at the bottom. With a range of
        // 240, scrollY 0 gives true because 0 < 239. A negative range, meaning short text, gives
        // true only if scrollY > 0.
        return scrollY > 0 || scrollY < scrollRange - 1;
    }
}
