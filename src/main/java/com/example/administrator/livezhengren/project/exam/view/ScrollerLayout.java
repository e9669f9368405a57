/*
 * Lets a drag that starts on the handle area move the panel, without the panel moving itself. Each
 * ACTION_DOWN resets the gesture state in start. onInterceptTouchEvent takes the gesture from the
 * children once a handle touch passes the touch slop. onTouchEvent then turns each move into
 * moveBy, which clamps the new top and reports it to touchListener. A handle touch that ends
 * without passing the slop counts as a tap and calls handleClickListener.
 */
package com.example.administrator.livezhengren.project.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.example.administrator.livezhengren.R;

/**
 * The sliding answer panel under a passage. Dragging its handle (the child with id scroller_handler,
 * else its top 28dp) reports the panel's new top to the {@link ScrollTouchListener}, which moves it;
 * a tap on the handle calls the handle click listener.
 */
public class ScrollerLayout extends FrameLayout {

    /**
     * Movement within this distance of the down point still counts as a tap, not a drag.
     */
    private final int touchSlop;
    private ScrollTouchListener touchListener;
    private OnClickListener handleClickListener;
    /**
     * tracking means the gesture began inside the handle area; dragging means it has since passed
     * the touch slop.
     */
    private boolean tracking;
    private boolean dragging;
    private float downRawY;
    private float lastRawY;
    /**
     * Total clamped movement since the last ACTION_DOWN, passed to onTouchScroll.
     */
    private int sumY;

    public ScrollerLayout(Context context) {
        this(context, null);
    }

    public ScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTouchListener(ScrollTouchListener listener) {
        this.touchListener = listener;
    }

    public void setOnClickHanderListener(OnClickListener listener) {
        this.handleClickListener = listener;
    }

    /**
     * Uses the handle's bottom once it is laid out, else 28dp; for example, at density 3 that
     * gives 84px.
     */
    private int handleHeight() {
        View handle = findViewById(R.id.scroller_handler);
        return handle != null && handle.getHeight() > 0 ? handle.getBottom()
                : (int) (28 * getResources().getDisplayMetrics().density);
    }

    private void start(MotionEvent ev) {
        // getY is relative to this view, so a down at y ≤ handle height lies on the handle.
        tracking = ev.getY() <= handleHeight();
        dragging = false;
        downRawY = ev.getRawY();
        lastRawY = downRawY;
        sumY = 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down is only recorded here, so children still receive taps; a handle move past the
        // slop returns true and takes the rest of the gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            start(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && tracking
                && Math.abs(ev.getRawY() - downRawY) > touchSlop) {
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                start(ev);
                // Claiming the down on the handle makes later moves and the up arrive here even if
                // no child takes them.
                return tracking || super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    break;
                }
                if (!dragging && Math.abs(ev.getRawY() - downRawY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Raw screen coordinates are used because the panel moves during the drag, and
                    // view-relative Y would shift along with it. The step is the change since the
                    // previous move.
                    moveBy((int) (ev.getRawY() - lastRawY));
                    lastRawY = ev.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (tracking && !dragging && handleClickListener != null) {
                    handleClickListener.onClick(this);
                }
                // The up is consumed only for handle gestures; others fall through to
                // FrameLayout's handling.
                boolean handled = tracking;
                tracking = false;
                dragging = false;
                if (handled) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void moveBy(int dy) {
        int oldTop = getTop();
        // Keeps at least the handle inside the parent. For example, with a parent of 1000 and a
        // handle of 84, the top is clamped to 0..916; without a View parent, only the 0 floor
        // applies.
        int maxTop = getParent() instanceof View ? ((View) getParent()).getHeight() - handleHeight() : oldTop + dy;
        int newTop = Math.max(0, Math.min(oldTop + dy, maxTop));
        // Adds the movement actually allowed after clamping, not the raw finger delta.
        sumY += newTop - oldTop;
        // Listeners hear nothing when the clamp leaves the top unchanged; onTouchScroll is called
        // before onScroll.
        if (touchListener != null && newTop != oldTop) {
            touchListener.onTouchScroll(newTop - oldTop, newTop, getScrollY(), sumY);
            touchListener.onScroll(getLeft(), newTop, getLeft(), oldTop);
        }
    }

    /** Told of each drag step; implement the call you need. */
    public interface ScrollTouchListener {
        /** The panel's new top {@code y} (was {@code oldY}). */
        default void onScroll(int x, int y, int oldX, int oldY) {
        }

        /** {@code dy} moved, {@code marginTop} is the new top, {@code sumY} the distance since the touch began. */
        default void onTouchScroll(int dy, int marginTop, int scrollY, int sumY) {
        }
    }
}
