package com.example.administrator.livezhengren.view.countdown;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Shows the time left of a campaign ("距结束 2天 03:04:05") and counts it down once a second; at zero
 * it shows 已结束. Plain setText after stopCount() or reset() shows ordinary text.
 */
public class CountdownTextView extends AppCompatTextView {

    private CountDownTimer timer;

    public CountdownTextView(Context context) {
        super(context);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts counting down from {@code millis} milliseconds, replacing any running count. */
    public void setCount(long millis) {
        stopCount();
        showLeft(millis);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showLeft(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                timer = null;
                setText("已结束");
            }
        };
        timer.start();
    }

    private void showLeft(long millis) {
        long seconds = millis / 1000;
        long days = seconds / 86400;
        String clock = CountdownFormatter.formatTime((int) (seconds % 86400));
        setText(days > 0 ? "距结束 " + days + "天 " + clock : "距结束 " + clock);
    }

    /** Stops the count; the text stays as it is. */
    public void stopCount() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** Stops the count and clears the text. */
    public void reset() {
        stopCount();
        setText("");
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCount();
        super.onDetachedFromWindow();
    }
}
