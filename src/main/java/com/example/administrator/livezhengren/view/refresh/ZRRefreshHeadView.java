/*
 * A SmartRefreshLayout header built in code: a horizontal row holding a hidden spinner and a gray
 * title. The layout calls onMoving while the user pulls, onStartAnimator when the refresh begins
 * and onFinish at the end. Each call sets the spinner's visibility and the title text for that
 * stage.
 */
package com.example.administrator.livezhengren.view.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * The app's pull-down header: a text that follows the pull (下拉刷新 / 释放立即刷新), a spinner while
 * refreshing, and 刷新完成 when done.
 */
public class ZRRefreshHeadView extends LinearLayout implements RefreshHeader {

    private final ProgressBar progressBar;
    private final TextView titleView;

    public ZRRefreshHeadView(Context context) {
        this(context, null);
    }

    public ZRRefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 16 dp of padding above and below. There is no side padding, so Gravity.CENTER centers
        // the row.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        LayoutParams barParams = new LayoutParams(size, size);
        // The spinner is 20 dp square, with half that as the gap before the title.
        barParams.rightMargin = size / 2;
        addView(progressBar, barParams);
        // Stays hidden until a refresh starts.
        progressBar.setVisibility(GONE);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setTextColor(Color.parseColor("#999999"));
        titleView.setText("下拉刷新");
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Only drags change the view. Moves made by the layout's own animation leave the current
        // text and spinner as they are, for example 正在刷新... while a refresh runs.
        if (isDragging) {
            progressBar.setVisibility(GONE);
            // At a percent of 1 or more the text switches to the release prompt.
            titleView.setText(percent >= 1f ? "释放立即刷新" : "下拉刷新");
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        progressBar.setVisibility(VISIBLE);
        titleView.setText("正在刷新...");
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        progressBar.setVisibility(GONE);
        titleView.setText(success ? "刷新完成" : "刷新失败");
        // The layout waits this many milliseconds, showing the result text, before it closes the
        // header.
        return 500;
    }
}
