package com.example.administrator.livezhengren.request;

import android.app.Application;

/** Sets up the network layer when the app starts. */
public class AppStartupHelper {

    public static void init(Application application) {
        HttpHelper.init();
    }
}
