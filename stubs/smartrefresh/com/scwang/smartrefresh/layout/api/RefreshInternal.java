// Small stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh), which no repository serves: only what the app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** What the layout tells a header while it is pulled, refreshing and done. */
public interface RefreshInternal {

    /** The view to show above the content. */
    View getView();

    /** The pull distance changed; {@code percent} is {@code offset / height}. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** Refreshing started. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Refreshing ended; returns how many milliseconds to wait before the header is hidden. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
