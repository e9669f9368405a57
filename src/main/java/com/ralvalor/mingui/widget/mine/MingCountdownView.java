package com.ralvalor.mingui.widget.mine;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * "Get code" button: a tap starts a 60 s countdown (shown in the text, taps ignored) before the click listener
 * runs; resetState() stops it and brings back the label.
 */
public class MingCountdownView extends TextView {

    private static final int SECONDS = 60;

    private CharSequence label;
    private CountDownTimer timer;

    public MingCountdownView(Context context) {
        super(context);
    }

    public MingCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        if (timer != null) {
            return false;
        }
        label = getText();
        setEnabled(false);
        timer = new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText("重新获取(" + (millisUntilFinished + 999) / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                resetState();
            }
        }.start();
        return super.performClick();
    }

    /** Stops the countdown and shows the label again. */
    public void resetState() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(label);
        }
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        resetState();
        super.onDetachedFromWindow();
    }
}
