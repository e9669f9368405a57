// Small stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh), which no repository serves: only what the app calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
