package com.example.administrator.livezhengren.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * app市场跳转
 */
public class AppMarketUtils {
    /**
     * 打开市场
     *
     * @param context    上下文
     * @param appPackage 应用包名
     * @param market     市场应用包名，为空时使用系统默认
     */
    public static void openMarket(Context context, String appPackage, String market) {
        // A null or empty package name returns without launching anything.
        if (TextUtils.isEmpty(appPackage)) {
            return;
        }
        try {
            Uri marketUri = Uri.parse("market://details?id=" + appPackage);
            Intent marketIntent = new Intent("android.intent.action.VIEW", marketUri);
            // 如果有可能,直接在指定市场打开
            if (!TextUtils.isEmpty(market)) {
                marketIntent.setPackage(market);
            }
            // NEW_TASK lets this start from a non-Activity context such as the Application.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);

        } catch (Exception e) {
            // 指定市场不可用，不指定市场再试一次
            if (!TextUtils.isEmpty(market)) {
                // The retry passes an empty market, so a failure in the retry is not retried again
                // and recursion stops after one level. When no market was given, the failure is
                // dropped silently.
                openMarket(context, appPackage, "");
            }
        }
    }
}
