// Small stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh), which no repository serves: only what the app calls.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/** Makes the header for every new SmartRefreshLayout. */
public interface DefaultRefreshHeaderCreator {

    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
