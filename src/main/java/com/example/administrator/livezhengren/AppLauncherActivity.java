/*
 * Shows a launch screen that waits for storage permission to be settled, then copies a bundled
 * database out of the app assets on a background thread. One second later it moves on to the
 * welcome, major-selection or main screen. initData reads the first-launch flag and either
 * proceeds at once, when permissions are already held, or starts a permission request whose
 * callbacks proceed later. navigationStarted is shared by both paths so the delayed jump and
 * finish() happen at most once.
 */
package com.example.administrator.livezhengren;

import android.content.Intent;

import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.project.extra.activity.SelectMajorActivity;
import com.example.administrator.livezhengren.util.PermissionHelper;
import com.example.administrator.livezhengren.utils.download.AssetDatabase;
import com.example.administrator.livezhengren.utils.download.BackgroundExecutor;
import com.example.administrator.livezhengren.utils.download.DownloadInitializer;
import com.hjq.permissions.XXPermissions;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

import java.util.List;

public class AppLauncherActivity extends MyActivity {

    /**
     * 是否是第一次启动 
     * 
     */
    boolean isFirstEnter;

    /**
     * Set by navigateNext before it posts the delayed jump, and checked there and in the grant
     * callback, so a second trigger neither copies nor navigates again.
     */
    private boolean navigationStarted;
    
    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        MingToolStatusBarHelper.translucent(this);

        // 判断是否第一次启动
        isFirstEnter = MingToolSPHelper.getInstance("SP_NAME_APP").getBoolean("SP_ISFIRST_ENTERAPP", true);

        DownloadInitializer.configure();
        // The copy and navigation happen here only when permissions are already held; otherwise
        // requestPermissions takes over and its callback does them.
        if (ensurePermissions()){
            copyDatabaseIfMissing();
            navigateNext();
        }
    }

    private boolean ensurePermissions(){
        if (!hasPermissions()){
            requestPermissions();
            return false;
        }
        return true;
    }

    private void requestPermissions() {
        XXPermissions.with(this)
                .constantRequest()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_PHONE_STATE")
                .request(new com.hjq.permissions.OnPermission() {
                    @Override
                    public void hasPermission(List<String> permissions, boolean all) {
                        if (navigationStarted) {
                            return;
                        }
                        // Runs on any grant callback, since the all flag is not checked.
                        copyDatabaseIfMissing();
                        navigateNext();
                    }

                    @Override
                    public void noPermission(List<String> permissions, boolean never) {
                        // On denial the app still moves on, but without copying the database.
                        navigateNext();
                    }
                });
    }

    public boolean hasPermissions(){
        if (PermissionHelper.isGranted()){
            return true;
        }
        // Only the storage group is checked, so phone-state access does not decide whether the
        // request is shown.
        return XXPermissions.isHasPermission(this, com.hjq.permissions.Permission.Group.STORAGE);
    }

    private void navigateNext() {
        if (navigationStarted) {
            return;
        }
        navigationStarted = true;
        // The 1000 ms delay keeps the launch screen visible; the copy started just before is not
        // awaited and may still be running when the next screen opens.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 依照是否第一次启动，选择跳转发首页还是指导页面
                if (isFirstEnter) {
                    startActivity(new Intent(AppLauncherActivity.this, WelcomeActivity.class));
                } else {
                    // A stored course id of 0, which is also the default when nothing is saved,
                    // sends the user to major selection instead of the main screen.
                    int selectMajorCourseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID", 0);
                    if (selectMajorCourseId == 0){
                        SelectMajorActivity.start(AppLauncherActivity.this, SelectMajorActivity.FROM_MAIN);
                    }else{
                        MainActivity.start(AppLauncherActivity.this);
                    }
                }
                // Finishing removes the launcher from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        }, 1000L);
    }


    private void copyDatabaseIfMissing(){
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The copy is skipped when the file already exists, so it runs once unless the
                // file is removed.
                if (!AssetDatabase.getFile().exists()){
                    AssetDatabase.copyFrom(getAssets());
                }
            }
        });
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_applauncher;
    }

}
