// Plain stand-in for the Bokecc (CC) live SDK: the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.bokecc.sdk.mobile.live;

import android.content.Context;

/** Holds the application context the SDK was started with; null until init. */
public class DWLiveEngine {
    private static DWLiveEngine instance;
    private final Context context;

    private DWLiveEngine(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        instance = new DWLiveEngine(context.getApplicationContext());
    }

    public static DWLiveEngine getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
