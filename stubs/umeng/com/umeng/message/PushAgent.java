// Plain stand-in for the Umeng push/share SDK: the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Push registration; there is no push service here, so no device token is ever issued. */
public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "push service unavailable");
            }
        });
    }
}
