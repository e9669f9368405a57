// Small stand-in for Kalle 0.1.x (com.yanzhenjie:kalle), which no repository serves: only what the app calls, on OkHttp.
package com.yanzhenjie.kalle;

/** Handle to a started request. */
public interface Canceller {

    void cancel();

    boolean isCancelled();
}
