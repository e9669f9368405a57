/*
 * Keeps a content view's height equal to the window's visible area plus the status bar, so the
 * layout shrinks while the soft keyboard covers part of the screen and grows back when it closes.
 * adjustForKeyboard creates an instance that is reachable only through the global layout listener
 * it registers. Each layout pass recomputes the height and writes it to the view's LayoutParams
 * only when it has changed.
 */
package com.example.administrator.livezhengren.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

/**
 * 处理软键盘弹出
 * 针对整屏
 * 不针对具体的EditText
 */
public class KeyboardAdjuster {


    public static void adjustForKeyboard(View contentView) {
        new KeyboardAdjuster(contentView);
    }


    private View contentView;


    private ViewGroup.LayoutParams layoutParams;


    private KeyboardAdjuster(View contentView)
    {
        this.contentView = contentView;
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                applyHeight(computeVisibleHeight());
            }
        });
        // The view must already have LayoutParams, for example from being attached to a parent;
        // otherwise applyHeight would write to null.
        layoutParams = this.contentView.getLayoutParams();
    }


    private void applyHeight(int cacluateHeight)
    {
        // Comparing against lastHeight ends the cycle. requestLayout triggers another global
        // layout, which computes the same height and stops here without a new request. lastHeight
        // starts at 0, so the first non-zero height is always applied.
        if (cacluateHeight != lastHeight)
        {
            layoutParams.height = cacluateHeight;
            contentView.requestLayout();
            lastHeight = cacluateHeight;
        }
    }

    private int lastHeight;

    private int computeVisibleHeight()
    {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        // Visible frame height plus status bar height. For example, a frame from top 75 to bottom
        // 1200 with a 75 px status bar gives 1125 + 75 = 1200.
        return rect.bottom - rect.top + MingToolStatusBarHelper.getStatusbarHeight(contentView.getContext());
    }

}
