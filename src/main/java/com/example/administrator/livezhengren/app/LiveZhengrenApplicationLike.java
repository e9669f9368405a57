/*
 * Runs process-wide startup inside the patch-aware application delegate. onBaseContextAttached
 * runs first, before onCreate, and installs MultiDex and the patch loader. onCreate then records
 * the application instance, registers a foreground listener, configures Bugly upgrades and hot
 * patches, opens the local database and initializes the remaining SDKs in a fixed order. The
 * upgrade dialog uses a custom layout whose feature list is filled by the inner adapter from the
 * upgrade notes split on '$'. A static launch-mechanism value is reset to DIRECT whenever the app
 * leaves the foreground, and Bugly is uninitialized in onTerminate.
 */
package com.example.administrator.livezhengren.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.Build;
import android.util.Log;
import android.support.multidex.MultiDex;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zhengren.dao.DaoMaster;

import com.example.administrator.livezhengren.AppForegroundWatcher;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.AppStartupHelper;
import com.example.administrator.livezhengren.util.SdkInitializer;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.InitHelper;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.beta.ui.UILifecycleListener;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.zhengren.rmyxw.cclive.CCLiveManager;

public class LiveZhengrenApplicationLike extends DefaultApplicationLike {

    public LiveZhengrenApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application sApplication = getApplication();
        // The static instance and the foreground listener are set only when the host Application
        // really is LiveZhengrenApplication. With any other Application class both steps are
        // skipped, but all the SDK setup below still runs.
        if (sApplication instanceof LiveZhengrenApplication) {
            LiveZhengrenApplication.instance = (LiveZhengrenApplication) sApplication;
            AppForegroundWatcher.getInstance().addListener(onAppForegroundStateChangeListener);
        }
        /* 初始化Bugly热更新开始 */
        initBugly();
        /* 初始化Bugly热更新结束 */

        // 初始化各种 SDK
        initDatabase();
        InitHelper.init(getApplication(), "asdf", false);
        ToastUtils.init(getApplication());

        // These initializers run after initDatabase, so the static DAO session is already set when
        // they start, unless opening the database failed.
        AppStartupHelper.init(getApplication());
        CCLiveManager.getInstance().init(getApplication());

        SdkInitializer.init(getApplication());

    }

    /**
     * 初始化数据库对象
     */
    private synchronized void initDatabase() {
        // Opens the writable database once per process. An existing static session is reused, and
        // synchronized stops two concurrent callers from building two sessions. greenDAO's
        // DevOpenHelper drops and recreates its tables when the schema version changes. If the
        // file is locked, the error is only logged and mDaoSession stays null after this method
        // returns.
        try {
            if (LiveZhengrenApplication.mDaoSession == null) {
                SQLiteDatabase mDb = new DaoMaster.DevOpenHelper(getApplication(), "vedio_db", null).getWritableDatabase();
                LiveZhengrenApplication.mDaoSession = new DaoMaster(mDb).newSession();
            }
        } catch (SQLiteDatabaseLockedException e) {
            // getDaoSession opens it on first use instead.
            Log.e("LiveZhengrenApplication", "Failed to open database vedio_db", e);
        }
    }
    /**
     * 初始化Bugly及补丁更新
     */
    public void initBugly() {
        Beta.enableHotfix = true;//是否支持更新补丁
        Beta.canAutoDownloadPatch = true;//是否自动下载更新补丁
        Beta.canAutoPatch = true;//整个补丁生效过程是否自动进行
        Beta.canNotifyUserRestart = false;//是否允许重启提示
        //补丁下载监听
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFileUrl) {
                // Only the patch URL is logged; the download, apply and rollback callbacks below
                // do nothing.
                MingToolLogHelper.i("补丁下载地址" + patchFileUrl);
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
            }

            @Override
            public void onDownloadSuccess(String msg) {
            }

            @Override
            public void onDownloadFailure(String msg) {
            }

            @Override
            public void onApplySuccess(String msg) {
            }

            @Override
            public void onApplyFailure(String msg) {
            }

            @Override
            public void onPatchRollback() {
            }
        };

        Beta.autoInit = true;// 设置是否自动初始化
        Beta.autoCheckUpgrade = true;// 设置是否自动检查更新
        Beta.canShowUpgradeActs.add(MainActivity.class);// 配置全量升级情形下，支持升级的 Activity 列表
        Beta.enableNotification = true;// 是否显示消息通知
        Beta.autoDownloadOnWifi = false;// 设置 Wi-Fi 下是否自动下载

        //自定义弹出框
        Beta.strUpgradeDialogCancelBtn = "";// “取消”按钮文本设为空串，隐藏该按钮
        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog;// 设置自定义 Dialog 弹窗样式布局文件
        // Fills the custom dialog when it is created and sets the button text. newFeature is split
        // on each '$' into one list row per part: "Fix A$Add B" gives the rows "Fix A" and "Add
        // B", and "Fix A$" gives one row because split drops trailing empty strings. The dollar
        // sign is escaped because split takes a regular expression, where a bare $ matches the end
        // of input.
        Beta.upgradeDialogLifecycleListener = new UILifecycleListener<UpgradeInfo>() {
            @Override
            public void onCreate(Context context, View view, UpgradeInfo upgradeInfo) {
                // Both ids must exist in R.layout.upgrade_dialog, which is set above as the dialog
                // layout; a missing id makes the lookup return null.
                RecyclerView rv_update_content = view.findViewById(R.id.rv_update_content);
                TextView tv_update = view.findViewById(R.id.tv_update);
                tv_update.setText("立即更新");
                rv_update_content.setLayoutManager(new LinearLayoutManager(context));
                String[] contents = upgradeInfo.newFeature.split("\\$");
                rv_update_content.setAdapter(new UpadateAdapter(contents, context));
            }

            @Override
            public void onStart(Context context, View view, UpgradeInfo upgradeInfo) {

            }

            @Override
            public void onResume(Context context, View view, UpgradeInfo upgradeInfo) {

            }

            @Override
            public void onPause(Context context, View view, UpgradeInfo upgradeInfo) {

            }

            @Override
            public void onStop(Context context, View view, UpgradeInfo upgradeInfo) {

            }

            @Override
            public void onDestroy(Context context, View view, UpgradeInfo upgradeInfo) {

            }
        };
        Bugly.setIsDevelopmentDevice(getApplication(), false);//是否为开发版 true开发模式，false正式环境
        // Bugly.init comes last so every Beta field set above is already in place when it starts.
        Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Shows one text row per string, in array order. The array is kept by reference and the row
     * count is its length.
     */
    class UpadateAdapter extends RecyclerView.Adapter<UpadateAdapter.UpdateViewHolder> {
        private String[] mDates;
        Context context;

        public UpadateAdapter(String[] mDates, Context context) {
            this.mDates = mDates;
            this.context = context;
        }

        @Override
        public UpdateViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because the RecyclerView adds the row to the parent itself.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_update_item, viewGroup, false);
            return new UpdateViewHolder(view);
        }

        @Override
        public void onBindViewHolder(UpdateViewHolder updateViewHolder, int i) {
            updateViewHolder.tv_item.setText(mDates[i]);
        }

        @Override
        public int getItemCount() {
            return mDates.length;
        }

        class UpdateViewHolder extends RecyclerView.ViewHolder {
            TextView tv_item;

            public UpdateViewHolder(View itemView) {
                super(itemView);
                tv_item = itemView.findViewById(R.id.tv_item);
            }
        }
    }

    /**
     * MultiDex.install must run here, before onCreate, so classes in secondary dex files can be
     * loaded when onCreate initializes the SDKs. Beta.installTinker then sets up the patch loader
     * with this delegate.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // 安装多 dex
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    /**
     * 注册 activity 生命周期监听
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        // Pass-through so code holding this delegate can register callbacks on the real
        // Application.
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Beta.unInit();//取消初始化
    }

    /**
     * Ways the app was started; the current value is kept in mLaunchMechanism.
     */
    public enum LaunchMechanism {
        DIRECT,
        NOTIFICATION,
        URL
    }

    /**
     * Starts as DIRECT. setLaunchMechanism is the only method shown that writes it.
     */
    private static LaunchMechanism mLaunchMechanism = LaunchMechanism.DIRECT;

    /**
     * Any state other than IN_FOREGROUND resets the mechanism to DIRECT, including null, because
     * equals(null) on an enum is false.
     */
    static AppForegroundWatcher.ForegroundListener onAppForegroundStateChangeListener = new AppForegroundWatcher.ForegroundListener() {
        @Override
        public void onAppForegroundStateChange(AppForegroundWatcher.ForegroundState newState) {
            if (!AppForegroundWatcher.ForegroundState.IN_FOREGROUND.equals(newState)) {
                LiveZhengrenApplicationLike.setLaunchMechanism(LaunchMechanism.DIRECT);
            }
        }
    };

    public static void setLaunchMechanism(LaunchMechanism mLaunchMechanism) {
        LiveZhengrenApplicationLike.mLaunchMechanism = mLaunchMechanism;
    }
}
