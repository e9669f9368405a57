package com.example.administrator.livezhengren.util;

import com.ralvalor.mingui.util.mine.MingToolSPHelper;

/**
 * Login state: a user is logged in when the stored user id (SP_NAME_USER / SP_USERID) is above 0.
 */
public class LoginHelper {

    public static boolean isLoggedIn() {
        return MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0) > 0;
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }
}
