/*
 * Builds its tabs in code, each a vertical group holding a round dot view and a label, with equal
 * weights across the bar. Taps go to an optional listener along with the tab's index. Selection is
 * set from outside through selectItem, which repaints every child. paint finds the dot and the
 * label by child position, so it depends on the order in which createTab adds them.
 */
package com.example.administrator.livezhengren.view.bottom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The five tabs of the main screen (首页, 学习中心, 圈子, 题库, 我的), one direct child per tab, so
 * getChildAt(i) is tab i. Each tab is a dot over its label; the selected one is drawn in the main colour.
 */
public class BottomNavigatorView extends LinearLayout {

    private static final String[] TITLES = {"首页", "学习中心", "圈子", "题库", "我的"};
    private static final int COLOR_NORMAL = Color.parseColor("#999999");
    private static final int COLOR_SELECTED = Color.parseColor("#02C260");

    private OnBottomItemClickListener listener;

    public BottomNavigatorView(Context context) {
        this(context, null);
    }

    public BottomNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TITLES.length; i++) {
            // Width 0 with weight 1 splits the bar evenly: on a 1080 px bar each of the five tabs
            // is 216 px wide.
            addView(createTab(context, i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private View createTab(Context context, final int position) {
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        View icon = new View(context);
        // Each tab gets its own drawable, so recolouring one dot leaves the others unchanged.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        icon.setBackground(dot);
        int size = dp(18);
        tab.addView(icon, new LayoutParams(size, size));
        TextView label = new TextView(context);
        label.setText(TITLES[position]);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        label.setGravity(Gravity.CENTER);
        tab.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set after construction; while
                // none is set, taps do nothing.
                if (listener != null) {
                    listener.onItemClick(position, v);
                }
            }
        });
        paint(tab, false);
        return tab;
    }

    private void paint(View tab, boolean selected) {
        // Child 0 is the dot and child 1 is the label, as createTab adds them; the casts expect a
        // tab that createTab built.
        LinearLayout group = (LinearLayout) tab;
        int color = selected ? COLOR_SELECTED : COLOR_NORMAL;
        ((GradientDrawable) group.getChildAt(0).getBackground()).setColor(color);
        ((TextView) group.getChildAt(1)).setTextColor(color);
        tab.setSelected(selected);
    }

    /** Marks tab {@code position} as the selected one; the listener is not told. */
    public void selectItem(int position) {
        // A position that matches no child leaves every tab shown as unselected.
        for (int i = 0; i < getChildCount(); i++) {
            paint(getChildAt(i), i == position);
        }
    }

    public void setOnBottomNavigatorViewItemClickListener(OnBottomItemClickListener listener) {
        this.listener = listener;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 18 dp at density 2.75 is 49.5, and adding 0.5 gives 50.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
