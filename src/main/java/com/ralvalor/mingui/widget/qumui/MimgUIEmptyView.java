/*
 * Builds its five children in code in a fixed vertical order (spinner, icon, title, detail,
 * button) and reuses them for every state. Each show call rewrites all five through setContent, so
 * anything the new call leaves out is hidden rather than kept from an earlier call. The view
 * starts visible with every child hidden; hide hides only the view itself and leaves the children
 * as they were.
 */
package com.ralvalor.mingui.widget.qumui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Centred state view for empty, error and loading screens: spinner, icon, title, detail and one button, each
 * shown only when given. Built in code.
 */
public class MimgUIEmptyView extends LinearLayout {

    private final ProgressBar loadingView;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView detailView;
    private final TextView button;

    public MimgUIEmptyView(Context context) {
        this(context, null);
    }

    public MimgUIEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        loadingView = new ProgressBar(context);
        iconView = new ImageView(context);
        titleView = text(context, 16, Color.parseColor("#333333"));
        detailView = text(context, 14, Color.parseColor("#999999"));
        button = text(context, 14, Color.parseColor("#333333"));
        // Button padding is 24 dp across and 8 dp high; title and detail sit 8 dp below the child
        // above, the button 16 dp.
        int pad = dp(8);
        button.setPadding(pad * 3, pad, pad * 3, pad);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(1), Color.parseColor("#CCCCCC"));
        border.setCornerRadius(dp(4));
        button.setBackground(border);
        addView(loadingView, params(0));
        addView(iconView, params(0));
        addView(titleView, params(pad));
        addView(detailView, params(pad));
        addView(button, params(pad * 2));
        setContent(false, 0, null, null, null, null);
    }

    private TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private LayoutParams params(int topMargin) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        return lp;
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, dp(8) is 12.0 + 0.5, cast to 12, and dp(1) is
     * 1.5 + 0.5, giving 2.
     */
    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Shows only the spinner (loading) or nothing but the view itself. */
    public void show(boolean loading) {
        // Passes no icon, texts or listener, so any from an earlier call are hidden and the
        // button's listener is cleared.
        show(loading, 0, null, null, null, null);
    }

    /**
     * Shows the view with what is given: icon id above 0, title, detail, button text (the button gets listener).
     */
    public void show(boolean loading, int iconRes, String title, String detail, String buttonText,
                     OnClickListener listener) {
        setContent(loading, iconRes, title, detail, buttonText, listener);
        setVisibility(VISIBLE);
    }

    private void setContent(boolean loading, int iconRes, String title, String detail, String buttonText,
                            OnClickListener listener) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        // The image is loaded only for a positive id; with 0 the old image stays set but hidden.
        if (iconRes > 0) {
            iconView.setImageResource(iconRes);
        }
        iconView.setVisibility(iconRes > 0 ? VISIBLE : GONE);
        setText(titleView, title);
        setText(detailView, detail);
        setText(button, buttonText);
        button.setOnClickListener(listener);
    }

    /**
     * Only null hides a text view; any other text is set as given and makes the view visible.
     */
    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null ? GONE : VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
