/*
 * Shows text as a vertical pair of views built in code: a content TextView and a toggle TextView.
 * setText shows the whole text, then, once it is laid out, counts its lines and shows the toggle
 * only when they exceed the collapsed limit. applyState turns the expanded flag and the toggle's
 * visibility into a line limit and a label, and tapping the toggle flips the flag and applies it
 * again.
 */
package com.example.administrator.livezhengren.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A post's text, cut to {@link #COLLAPSED_LINES} lines with a 全文 / 收起 switch below it when it is
 * longer than that.
 */
public class ExpandableTextView extends LinearLayout {

    static final int COLLAPSED_LINES = 6;

    private final TextView contentView;
    private final TextView toggleView;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 4 dp in pixels, truncated: at density 2.75 this is 11.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setTextColor(Color.parseColor("#333333"));
        contentView.setPadding(padding, padding, padding, 0);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toggleView.setTextColor(Color.parseColor("#4A6FA5"));
        toggleView.setPadding(padding, padding, padding, padding);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                applyState();
            }
        });
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows {@code text} collapsed; the switch appears once the text is laid out and proves longer. */
    public void setText(CharSequence text) {
        expanded = false;
        // The limit is lifted before the new text goes in so that the line count read later is the
        // full count; a limit of 6 left from the previous text would cap the count at 6 and hide
        // the toggle.
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setText(text);
        toggleView.setVisibility(GONE);
        // The line count is read in a posted task rather than here, because it is 0 until the view
        // has been laid out.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                boolean longer = contentView.getLineCount() > COLLAPSED_LINES;
                toggleView.setVisibility(longer ? VISIBLE : GONE);
                applyState();
            }
        });
    }

    private void applyState() {
        // Text of six lines or fewer gets no limit at all.
        if (toggleView.getVisibility() != VISIBLE) {
            contentView.setMaxLines(Integer.MAX_VALUE);
            return;
        }
        // With 8 lines collapsed, 6 are shown and the label reads 全文; after a tap all 8 are shown
        // and the label reads 收起.
        contentView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        toggleView.setText(expanded ? "收起" : "全文");
    }
}
