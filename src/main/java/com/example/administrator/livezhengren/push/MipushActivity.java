/*
 * Handles a click on a push notification through Umeng's click activity. `onCreate` shows the
 * launcher layout, reads the first-launch flag and configures downloads. `onMessage` parses the
 * JSON body into a `UMessage`, and `dispatchMessage` keeps its url and title in static fields.
 * Every path then reaches `jumpToTarget`, which opens the HTML page over a running `MainActivity`,
 * or otherwise runs the launch flow. That flow checks storage permission, copies the asset
 * database in the background and, after one second, routes to the welcome, major-selection or main
 * screen.
 */
package com.example.administrator.livezhengren.push;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.example.administrator.livezhengren.AppForegroundWatcher;
import com.example.administrator.livezhengren.AppManager;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.WelcomeActivity;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.example.administrator.livezhengren.project.extra.activity.SelectMajorActivity;
import com.example.administrator.livezhengren.util.PermissionHelper;
import com.example.administrator.livezhengren.utils.download.AssetDatabase;
import com.example.administrator.livezhengren.utils.download.BackgroundExecutor;
import com.example.administrator.livezhengren.utils.download.DownloadInitializer;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.json.JSONObject;

/**
 * Opened from a notification click. It opens the HTML page when MainActivity is already open and a url is held, and
 * otherwise goes through the normal launch flow.
 */
public class MipushActivity extends UmengNotifyClickActivity {


    /**
     * Static, so the values outlive this activity. They are assigned only when a message has a
     * non-blank url, so a message without one leaves the earlier values in place.
     */
    public static String url, title;

    /**
     * Read once in `onCreate`; it is true when the preference has never been written.
     * `startNextScreen` uses it to choose between the welcome screen and the normal route.
     */
    boolean isFirstLaunch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_applauncher);
        isFirstLaunch = MingToolSPHelper.getInstance("SP_NAME_APP").getBoolean("SP_ISFIRST_ENTERAPP", true);
        DownloadInitializer.configure();
    }

    @Override
    public void onMessage(Intent intent) {
        // An empty body and a body that fails JSON parsing both still go to `jumpToTarget`, so the
        // click never ends without navigation.
        super.onMessage(intent);
        String message = intent.getStringExtra("body");//json
        if (TextUtils.isEmpty(message)) {
            jumpToTarget();
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            this.dispatchMessage(this, new UMessage(json));
        } catch (Exception e) {
            jumpToTarget();
        }
    }

    public void dispatchMessage(Context context, UMessage msg) {
        // A url made only of spaces counts as absent. Only this branch stores anything; the
        // activity, custom and fallback branches all just navigate.
        if (msg.url != null && !TextUtils.isEmpty(msg.url.trim())) {
            url = msg.url;
            title = msg.title;
            jumpToTarget();
        } else if (msg.activity != null && !TextUtils.isEmpty(msg.activity.trim())) {
            jumpToTarget();
        } else if (msg.custom != null && !TextUtils.isEmpty(msg.custom.trim())) {
            jumpToTarget();
        } else {
            jumpToTarget();
        }
    }

    /**
     * If `AppManager` already tracks `MainActivity`, the app is running: open the stored url, if
     * any, and close. Otherwise the launch flow continues here only when permission is already
     * held. When it is not, the request callback continues the flow.
     */
    protected void jumpToTarget() {
        MingToolLogHelper.i("================是否在前台===================" + AppForegroundWatcher.getInstance().isForeground());
        if (AppManager.getInstance().findActivity(MainActivity.class) == null) {
            if (isPermissionGranted()) {
                copyAssets();
                startNextScreen();
            }
        } else {
            if (!TextUtils.isEmpty(url)) {
                HtmlActivity.startWithUrl(this, url, title);
            }
            finish();
        }
    }

    private boolean isPermissionGranted() {
        // Returns false right after starting the request, so the caller does nothing more and the
        // callbacks below take over.
        if (!ensurePermissions()) {
            requestPermissions();
            return false;
        }
        return true;
    }

    private void requestPermissions() {
        XXPermissions.with(this).constantRequest().permission(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE)
                .request(new com.hjq.permissions.OnPermission() {
                    @Override
                    public void hasPermission(List<String> permissions, boolean all) {
                        // Granting copies the database and moves on; denying still moves on, only
                        // without the copy. The request also asks for phone state, while
                        // `ensurePermissions` checks only the storage group.
                        copyAssets();
                        startNextScreen();
                    }

                    @Override
                    public void noPermission(List<String> permissions, boolean never) {
                        startNextScreen();
                    }
                });
    }

    public boolean ensurePermissions() {
        // When `PermissionHelper` says to skip the check, storage permission is treated as
        // granted.
        if (PermissionHelper.skipPermissionCheck()) {
            return true;
        }
        return XXPermissions.isHasPermission(this, Permission.Group.STORAGE);
    }

    private void startNextScreen() {
        // Posted on the decor view to run after 1000 ms. A saved course id of 0, which is also the
        // default when none is stored, means no major was chosen, so the major selection opens.
        // Every branch finishes this activity.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFirstLaunch) {
                    startActivity(new Intent(MipushActivity.this, WelcomeActivity.class));
                } else {
                    int courseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID", 0);
                    if (courseId == 0) {
                        SelectMajorActivity.start(MipushActivity.this, SelectMajorActivity.FROM_MAIN);
                    } else {
                        MainActivity.start(MipushActivity.this);
                    }
                }
                finish();
            }
        }, 1000);
    }

    private void copyAssets() {
        // Runs on the background executor and is not waited for, so it can overlap the delayed
        // navigation. The copy is skipped when the database file already exists.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!AssetDatabase.getDatabaseFile().exists()) {
                    AssetDatabase.copyFromAssets(getAssets());
                }
            }
        });
    }


}
