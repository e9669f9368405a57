// Small stand-in for Kalle 0.1.x (com.yanzhenjie:kalle), which no repository serves: only what the app calls, on OkHttp.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.ConnectFactory;
import com.yanzhenjie.kalle.connect.OkHttpConnectFactory;

/** Settings of Kalle; the stand-in's only setting is the connect factory, an OkHttp one. */
public final class KalleConfig {

    private final ConnectFactory mConnectFactory = new OkHttpConnectFactory();

    KalleConfig() {
    }

    public ConnectFactory getConnectFactory() {
        return mConnectFactory;
    }
}
