// Plain stand-in for the Umeng push/share SDK: the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Opened by a push notification click; hands the intent that opened it to onMessage. */
public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
