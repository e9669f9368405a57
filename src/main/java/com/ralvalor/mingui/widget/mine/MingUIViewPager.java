/*
 * Gates both of ViewPager's touch entry points on a final flag, read once from the layout. A pager
 * made with the one-argument constructor gets null attrs and so always swipes.
 */
package com.ralvalor.mingui.widget.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.example.administrator.livezhengren.R;

/**
 * ViewPager whose swiping can be turned off in the layout (app:mingui_swipeable="false"); pages then change
 * only through setCurrentItem.
 */
public class MingUIViewPager extends ViewPager {

    private final boolean swipeable;

    public MingUIViewPager(Context context) {
        this(context, null);
    }

    public MingUIViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MingUIViewPager);
        swipeable = a.getBoolean(R.styleable.MingUIViewPager_mingui_swipeable, true);
        a.recycle();
    }

    /**
     * Returning false keeps the pager from taking drags from its pages, so children still get
     * their touches while swiping is off.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeable && super.onTouchEvent(ev);
    }
}
