/*
 * Lets the user drag a floating window around a full-size layer. onInterceptTouchEvent records
 * where the finger and the window start on ACTION_DOWN without claiming the touch, so taps still
 * reach the window's children. It takes the gesture only once the finger has moved farther than
 * the system touch slop. onTouchEvent then moves the window, kept inside the layer's bounds,
 * shifts every child by the same amount and reports the new top-left to the LocationListener.
 */
package com.example.administrator.livezhengren.project.cclive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A full-size layer holding a floating window (its first child, with any other children such as its
 * close button moving along) that the user drags anywhere inside it. Touches outside the window go to
 * whatever lies below; a tap on the window stays a click.
 */
public class MoveViewGroup extends FrameLayout {

    /**
     * Distance in pixels, scaled for screen density, that a finger must travel before a press
     * becomes a drag.
     */
    private final int touchSlop;
    private LocationListener locationListener;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startX;
    private float startY;

    public MoveViewGroup(Context context) {
        this(context, null);
    }

    public MoveViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnViewLoactionListener(LocationListener listener) {
        this.locationListener = listener;
    }

    private View window() {
        // Child 0 is the window whose size sets the clamping bounds; any other children only
        // follow its movement.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View window = window();
        if (window == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reset on every new gesture so that a finished drag cannot turn the next tap into
                // a move.
                dragging = false;
                downX = ev.getX();
                downY = ev.getY();
                // Captured once per gesture; each move is computed from this origin plus the total
                // finger travel, not from the previous move, so rounding errors do not build up.
                startX = window.getX();
                startY = window.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // Example with a slop of 24 px: a move of (15, 20) is 25 px from the down point
                // and starts the drag, while (10, 10) is about 14 px and stays a possible tap for
                // the children.
                if (Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View window = window();
        // Returning false lets a touch that no child consumed fall through to the views beneath
        // the layer.
        if (window == null || !dragging) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Clamp example: a layer 1080 wide, a window 360 wide, a start x of 700 and a finger
            // travel of +200 give 900, which is cut to 720 so the window's right edge meets the
            // layer's edge; negative results become 0.
            float x = Math.max(0, Math.min(startX + ev.getX() - downX, getWidth() - window.getWidth()));
            float y = Math.max(0, Math.min(startY + ev.getY() - downY, getHeight() - window.getHeight()));
            // The window's real shift after clamping, so every child moves exactly as far as the
            // window and keeps its offset from it.
            float dx = x - window.getX();
            float dy = y - window.getY();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.setX(child.getX() + dx);
                child.setY(child.getY() + dy);
            }
            if (locationListener != null) {
                locationListener.onLocationChanged((int) x, (int) y);
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Cleared on up and cancel; the next ACTION_DOWN clears it as well.
            dragging = false;
        }
        return true;
    }

    public interface LocationListener {
        void onLocationChanged(int left, int top);
    }
}
