// Small stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh), which no repository serves: only what the app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view. Pulling the content down past the header's height (when the content is
 * at its top) or calling {@link #autoRefresh()} shows the header and calls the refresh listener;
 * {@link #finishRefresh(int)} hides it again.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;

    private final int mTouchSlop;
    private final int mDefaultHeight;
    private RefreshHeader mRefreshHeader;
    private OnRefreshListener mRefreshListener;
    private int mSpinner;
    private boolean mRefreshing;
    private long mLastOpenTime;
    private boolean mDragging;
    private float mDownY;
    private float mDragStartY;

    private final Runnable mFinishRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mRefreshing) {
                return;
            }
            int wait = mRefreshHeader == null ? 0 : mRefreshHeader.onFinish(SmartRefreshLayout.this, true);
            postDelayed(mCloseRunnable, Math.max(0, wait));
        }
    };

    private final Runnable mCloseRunnable = new Runnable() {
        @Override
        public void run() {
            mRefreshing = false;
            // The header snaps shut at once in this stub, whereas SmartRefreshLayout animates the
            // spinner back to zero.
            moveSpinner(0, false);
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /** The header every layout made after this call gets. */
    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRefreshHeader == null && sHeaderCreator != null) {
            mRefreshHeader = sHeaderCreator.createRefreshHeader(getContext(), this);
            addView(mRefreshHeader.getView(), 0,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFinishRunnable);
        removeCallbacks(mCloseRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (mRefreshing) {
            return false;
        }
        mRefreshing = true;
        mLastOpenTime = System.currentTimeMillis();
        // The content jumps straight to the header height here, while the library animates the
        // header open.
        moveSpinner(headerHeight(), false);
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(this, headerHeight(), maxDragHeight());
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        removeCallbacks(mFinishRunnable);
        postDelayed(mFinishRunnable, Math.max(0, delayed));
        return this;
    }

    /** Ends refreshing, keeping the header on screen for at least 300 ms after it opened. */
    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh((int) Math.min(300, Math.max(0, 300 - (System.currentTimeMillis() - mLastOpenTime))));
    }

    private View headerView() {
        return mRefreshHeader == null ? null : mRefreshHeader.getView();
    }

    private int headerHeight() {
        View header = headerView();
        return header != null && header.getMeasuredHeight() > 0 ? header.getMeasuredHeight() : mDefaultHeight;
    }

    private int maxDragHeight() {
        return headerHeight() * 5 / 2;
    }

    private void moveSpinner(int spinner, boolean dragging) {
        mSpinner = spinner;
        if (mRefreshHeader != null) {
            int height = headerHeight();
            mRefreshHeader.onMoving(dragging, spinner / (float) height, spinner, height, maxDragHeight());
        }
        requestLayout();
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView() && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDragging = false;
                super.dispatchTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !mRefreshing && event.getY() - mDownY > mTouchSlop && !contentCanScrollUp()) {
                    mDragging = true;
                    mDragStartY = event.getY();
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    moveSpinner(Math.min(maxDragHeight(), Math.max(0, (int) ((event.getY() - mDragStartY) / 2))), true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mSpinner >= headerHeight()) {
                        autoRefresh();
                    } else {
                        moveSpinner(0, false);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        View header = headerView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == header) {
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = Math.max(width, child.getMeasuredWidth());
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mSpinner;
        View header = headerView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                child.layout(left, top - child.getMeasuredHeight(), left + child.getMeasuredWidth(), top);
            } else {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }
}
