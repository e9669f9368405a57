// Small stand-in for Kalle 0.1.x (com.yanzhenjie:kalle), which no repository serves: only what the app calls, on OkHttp.
package com.yanzhenjie.kalle.download;

/** A download; only its progress listener type is used. */
public interface Download {

    interface ProgressBar {

        /** {@code progress} in percent (0 while the length is unknown), bytes so far, bytes per second. */
        void onProgress(int progress, long byteCount, long speed);
    }
}
