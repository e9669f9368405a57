/*
 * Turns a container into one tap target once a single-click listener is set. onInterceptTouchEvent
 * then claims every gesture before the children see it, and onTouchEvent passes the events to a
 * GestureDetector that calls the listener on each single tap. With no listener set, both touch
 * methods fall back to plain FrameLayout behaviour, so the content handles its own touches.
 */
package com.example.administrator.livezhengren.project.cclive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A video or document container that, once a single-click listener is set, takes every touch away
 * from its content (video surface, document web view) and reports single taps instead.
 */
public class InterceptSingleTouchEventView extends FrameLayout {

    /**
     * Null means the view does not intercept; setting a listener switches interception on and
     * passing null switches it off again.
     */
    private OnSingleClickListener singleClickListener;
    private final GestureDetector gestureDetector;

    public InterceptSingleTouchEventView(Context context) {
        this(context, null);
    }

    public InterceptSingleTouchEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (singleClickListener != null) {
                    singleClickListener.onSingleClick(InterceptSingleTouchEventView.this);
                }
                return true;
            }
        });
    }

    /**
     * Takes effect at the next touch event; a null listener hands later touches back to the
     * children.
     */
    public void setonClickListenner(OnSingleClickListener listener) {
        this.singleClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true on ACTION_DOWN means the children never receive the gesture at all, not
        // even its down event.
        return singleClickListener != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (singleClickListener == null) {
            return super.onTouchEvent(event);
        }
        // Only reached with a listener set, so the detector decides and the view always consumes
        // the down that starts a gesture.
        return gestureDetector.onTouchEvent(event);
    }

    public interface OnSingleClickListener {
        void onSingleClick(View view);
    }
}
