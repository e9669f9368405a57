/*
 * Sets up the Umeng SDKs and keeps a small set of push tags in preferences. init runs once with
 * the Application: it configures the common SDK, gives the share SDK its WeChat and QQ keys, then
 * registers for push, and the callback stores the device token. addTags2 and deleteTags2 each read
 * the comma-joined tag string, change the set and write the whole string back, so both depend on
 * readTags and writeTags agreeing on one key and one separator.
 */
package com.example.administrator.livezhengren.util;

import android.app.Application;
import android.text.TextUtils;

import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Starts the Umeng common, share and push SDKs at process start. The push device token, once
 * issued, is kept as SP_NAME_APP / SP_DEVICETOKEN (sent with logins). The push tags (the selected
 * major ids) are kept as SP_NAME_APP / SP_PUSH_TAGS.
 */
public class SdkInitializer {

    private static final String UMENG_APP_KEY = "UMENG_APP_KEY";
    private static final String UMENG_MESSAGE_SECRET = "UMENG_MESSAGE_SECRET";
    private static final String WEIXIN_APP_ID = "WEIXIN_APP_ID";
    private static final String WEIXIN_APP_SECRET = "WEIXIN_APP_SECRET";
    private static final String QQ_APP_ID = "QQ_APP_ID";
    private static final String QQ_APP_KEY = "QQ_APP_KEY";
    private static final String PUSH_TAGS = "SP_PUSH_TAGS";

    public static void init(Application application) {
        UMConfigure.init(application, UMENG_APP_KEY, "official", UMConfigure.DEVICE_TYPE_PHONE, UMENG_MESSAGE_SECRET);
        PlatformConfig.setWeixin(WEIXIN_APP_ID, WEIXIN_APP_SECRET);
        PlatformConfig.setQQZone(QQ_APP_ID, QQ_APP_KEY);
        PushAgent.getInstance(application).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // Each successful registration overwrites the stored token.
                MingToolSPHelper.getInstance("SP_NAME_APP").put("SP_DEVICETOKEN", deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                MingToolLogHelper.i("推送注册失败：" + errCode + " " + errDesc);
            }
        });
    }

    public static void addTags2(String tag) {
        // Duplicates are ignored: with "3,12" stored, adding "12" writes back "3,12".
        Set<String> tags = readTags();
        tags.add(tag);
        writeTags(tags);
    }

    public static void deleteTags2(String tag) {
        Set<String> tags = readTags();
        tags.remove(tag);
        writeTags(tags);
    }

    private static Set<String> readTags() {
        // LinkedHashSet keeps the stored order and drops repeats. An empty stored value splits to
        // one empty string, which the check skips, so no tags come back; "3,,12" gives 3 and 12.
        Set<String> tags = new LinkedHashSet<>();
        String stored = MingToolSPHelper.getInstance("SP_NAME_APP").getString(PUSH_TAGS, "");
        for (String tag : stored.split(",")) {
            if (!TextUtils.isEmpty(tag)) {
                tags.add(tag);
            }
        }
        return tags;
    }

    private static void writeTags(Set<String> tags) {
        // Tags are joined with commas, so a tag that holds a comma reads back as two.
        MingToolSPHelper.getInstance("SP_NAME_APP").put(PUSH_TAGS, TextUtils.join(",", tags));
    }
}
