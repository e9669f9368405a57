// Small stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh), which no repository serves: only what the app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** The refresh container as listeners and headers see it. */
public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Shows the refreshing state and calls the refresh listener, as a pull would. */
    boolean autoRefresh();

    /** Ends the refreshing state after {@code delayed} milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishRefresh();
}
