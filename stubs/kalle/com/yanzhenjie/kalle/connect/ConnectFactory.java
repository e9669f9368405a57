// Small stand-in for Kalle 0.1.x (com.yanzhenjie:kalle), which no repository serves: only what the app calls, on OkHttp.
package com.yanzhenjie.kalle.connect;

/** Opens the HTTP connections Kalle's requests use (here: OkHttp calls). */
public interface ConnectFactory {

    okhttp3.Call connect(okhttp3.Request request);
}
