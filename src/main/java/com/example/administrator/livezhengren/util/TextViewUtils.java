/*
 * Sets TextView text without failing on a null view, which is only logged, or a null value, and
 * formats prices with a yuan sign.
 */
package com.example.administrator.livezhengren.util;

import android.widget.TextView;

import java.text.DecimalFormat;

import com.ralvalor.mingui.util.mine.MingToolLogHelper;

public class TextViewUtils {

    public static void setTextSafely(TextView textView, Object obj) {
        if (textView==null){
            MingToolLogHelper.e("textView is null");
            return;
        }

        String text;
        // A null value becomes an empty string, and non-String values use toString, so Integer 5
        // shows "5".
        if (obj == null) {
            text = "";
        } else {
            if (obj instanceof String) {
                text = (String) obj;
            } else {
                text = obj.toString();
            }
        }
        textView.setText(text);
    }

    /** Shows a price as "￥69" or "￥19.9" (no trailing zeros). */
    public static void setPrice(TextView textView, float price) {
        // The pattern 0.## keeps at most two decimals and drops trailing zeros. DecimalFormat
        // rounds half-even by default, so 19.999f shows "￥20" and 0 shows "￥0".
        setTextSafely(textView, "￥" + new DecimalFormat("0.##").format(price));
    }

}
