/*
 * Adds nothing to ProgressBar; both constructors pass straight through, so the look comes from the
 * default or the layout's progress bar style.
 */
package com.ralvalor.mingui.widget.qumui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning "loading" indicator (an indeterminate ProgressBar).
 */
public class MingUILoadingView extends ProgressBar {

    public MingUILoadingView(Context context) {
        super(context);
    }

    public MingUILoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
