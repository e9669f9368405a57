// Small stand-in for Kalle 0.1.x (com.yanzhenjie:kalle), which no repository serves: only what the app calls, on OkHttp.
package com.yanzhenjie.kalle.connect;

import okhttp3.OkHttpClient;

/** Connect factory on one OkHttp client. */
public class OkHttpConnectFactory implements ConnectFactory {

    private final OkHttpClient mClient = new OkHttpClient();

    @Override
    public okhttp3.Call connect(okhttp3.Request request) {
        return mClient.newCall(request);
    }

    /** Cancels every connection this factory opened that is still running. */
    public void cancelAll() {
        mClient.dispatcher().cancelAll();
    }
}
