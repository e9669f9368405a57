// Small stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh), which no repository serves: only what the app calls.
package com.scwang.smartrefresh.layout.api;

/** A header shown above the content while it is pulled down. */
public interface RefreshHeader extends RefreshInternal {
}
