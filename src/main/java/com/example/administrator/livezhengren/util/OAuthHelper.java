package com.example.administrator.livezhengren.util;

import android.app.Activity;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Drops the WeChat and QQ authorisations of the Umeng login on logout.
 */
public class OAuthHelper {

    public static void deleteOauth2(Activity activity) {
        UMShareAPI api = UMShareAPI.get(activity);
        api.deleteOauth(activity, SHARE_MEDIA.WEIXIN, null);
        api.deleteOauth(activity, SHARE_MEDIA.QQ, null);
    }
}
