package com.ralvalor.mingui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

//初始化

public class InitHelper {

    /**
     * Only the application context is stored, so no Activity is held statically.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private InitHelper() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Init utils.
     * <p>Init it in the class of Application.</p>
     *
     * @param context context
     * @param LogTag  log tag
     * @param logEnable if show logger
     */
    public static void init(Context context, String LogTag , final boolean logEnable) {
        InitHelper.context = context.getApplicationContext();

        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .tag(LogTag)
                .build();
        // isLoggable ignores priority and tag and always returns logEnable.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return logEnable;
            }
        });
    }

    /**
     * Get the context of Application.
     *
     * @return the context of Application
     */
    public static Context getContext() {
        // Calling this before init throws instead of returning null.
        if (context != null) return context;
        throw new NullPointerException("u should init first");
    }

}
