package com.example.administrator.livezhengren.app;

import com.example.administrator.livezhengren.AppForegroundWatcher;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import cn.zhengren.dao.DaoMaster;
import cn.zhengren.dao.DaoSession;

/**
 * The Tinker application: Tinker's loader starts first and hands the application's work on to
 * LiveZhengrenApplicationLike, which sets instance and mDaoSession.
 */
public class LiveZhengrenApplication extends TinkerApplication {

    public static LiveZhengrenApplication instance;
    public static DaoSession mDaoSession;

    public LiveZhengrenApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL,
                "com.example.administrator.livezhengren.app.LiveZhengrenApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(AppForegroundWatcher.getInstance());
    }

    public static LiveZhengrenApplication getInstance() {
        return instance;
    }

    public DaoSession getDaoSession() {
        // A database that was locked at the start is opened on first use.
        if (mDaoSession == null) {
            mDaoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "vedio_db", null).getWritableDatabase()).newSession();
        }
        return mDaoSession;
    }
}
